package oracle.jdevimpl.webapp.css.palette;

import java.io.File;
import java.net.URL;

import oracle.ide.net.URLFactory;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/** A thin wrapper around a HashStructure for palette items.
 */
public class CSSPaletteItemModel extends HashStructureAdapter {
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String LOCATION = "location";
    public static final String SECTION = "section";
    public static final String PREDEFINED = "predefined";


    private CSSPaletteItemModel(HashStructure hash) {
        super(hash);
    }

    public static CSSPaletteItemModel getInstance(HashStructure hash) {
        return new CSSPaletteItemModel(hash);
    }

    /** The name of the item, if any.
     *  If no name is set, one is derived from the stylesheet location:
     *  its file name, once the ".css" extension is removed.
     * */
    public String getName() {
        // A name that was stored explicitly always takes precedence over one derived from the
        // location.
        String name = _hash.getString(NAME);
        if (name == null) {
            String location = getStyleSheetLocation();
            // A bare ".css" location is rejected by the length check. Without it, the substring
            // would be empty.
            if (location != null && location.endsWith(".css") && 
                    location.length() > 4) {
                location = location.substring(0, location.length() - 4);
                int lastSlash = location.lastIndexOf('/');
                // The name follows the last slash, which must not be last. For example,
                // "a/b.theme.css" becomes "a/b.theme" and gives the name "b.theme", and "style.css"
                // gives "style".
                if (lastSlash < location.length() - 1) {
                    name = location.substring(lastSlash + 1);
                }
            }
        }
        return name;
    }

    public void setName(String name) {
        _hash.putString(NAME, name, true);
    }

    /** Returns the description of the style sheet item.
     *  If no description has explicitly been set, the name is returned
     *  instead.
     */
    public String getDescription() {
        String descr = _hash.getString(DESCRIPTION);
        if (descr == null) {
            // This may still be null when neither a name nor a usable location exists.
            descr = getName();
        }
        return descr;
    }

    public void setDescription(String description) {
        _hash.putString(DESCRIPTION, description, true);
    }

    /** The section this item is contained in.
     */
    public String getSectionName() {
        return _hash.getString(SECTION, null);
    }

    public void setSectionName(String section) {
        _hash.putString(SECTION, section, true);
    }

    /** Whether this item is a predefined (built-in) one.
     */
    public boolean isPredefined() {
        return _hash.getBoolean(PREDEFINED, false);
    }

    public void setPredefined(boolean predefined) {
        _hash.putBoolean(PREDEFINED, predefined);
    }

    /** The location of the style sheet to insert, in URL form.
     */
    public String getStyleSheetLocation() {
        return _hash.getString(LOCATION, null);
    }

    public void setStyleSheetLocation(String location) {
        _hash.putString(LOCATION, location, true);
    }

    HashStructure getData() {
        return _hash;
    }

    HashStructure copyTo(HashStructure hash) {
        return _hash.copyTo(hash);
    }

    /**
     * Returns the URL corresponding to strURL. Handles internal URLs in JAR files,
     * relative and absolute file paths.
     *
     * @param strURL The URL string to be resolved.
     * @return URL that corresponds to strURL
     */
    public static URL getURL(String strURL) {
        try {
            URL url = null;
            // A "!" marks an entry inside a jar. Backslashes are turned into slashes first, so
            // Windows paths still form a valid URL.
            int index = strURL.indexOf("!"); // check if it's for internal/jar resource
            if (index != -1) { // If its an internal jar resource
                strURL = strURL.replace('\\', '/');
                // Strings that already carry "file:" only get the "jar:" prefix. Others are
                // treated as absolute paths: "C:\lib\x.jar!/a.css" becomes
                // "jar:file:/C:/lib/x.jar!/a.css".
                if (strURL.indexOf("file:") != -1) // If full URL
                    url = new URL("jar:" + strURL);
                else // Its an absolute URL in the JAR
                    url = new URL("jar:file:/" + strURL);
            } else { // Its not an Internal URL by way of a Jar
                // Try as a class path resource
                url = CSSPaletteItemModel.class.getResource(strURL);
            }
            // Fallback order: an existing file on disk first, then whatever URLFactory makes of
            // the raw string.
            if (url == null) {
                File file = new File(strURL);
                if (file.exists()) {
                    url = file.toURL();
                } else
                    url = URLFactory.newURL(strURL); // Simple URL node
            }

            return url;

        } catch (Exception ex) {
            // Any failure, including a null strURL, yields null rather than an exception.
            return null;
        }
    }

}
