/*
 * Stand-in for the outside CSS metadata: the CSS 2.1 properties with their keywords, value types,
 * shorthands and longhands, and the pseudo-classes and -elements, read from css21.txt beside it.
 */
package oracle.jdevimpl.webapp.model.css;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CSSMetadata {

    private final Map<String, Property> _properties = new LinkedHashMap<String, Property>();
    /** The "@name values" lines of the data file. */
    private final Map<String, List<String>> _lists = new HashMap<String, List<String>>();

    public CSSMetadata() {
        this("css21.txt");
    }

    /**
     * @param resource a data file beside this class; a shorthand's longhands come before it
     */
    public CSSMetadata(String resource) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CSSMetadata.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                int bar = line.indexOf('|');
                List<String> words = split(bar < 0 ? line : line.substring(0, bar));
                List<String> keywords = split(bar < 0 ? "" : line.substring(bar + 1));
                String name = words.get(0);
                if (name.startsWith("@")) {
                    _lists.put(name.substring(1), words.subList(1, words.size()));
                } else if ("=".equals(words.get(1))) {
                    Property[] longhands = new Property[words.size() - 2];
                    for (int i = 0; i < longhands.length; i++)
                        longhands[i] = _properties.get(words.get(i + 2));
                    _properties.put(name, new ShorthandProperty(name, longhands, keywords));
                } else {
                    int max = "*".equals(words.get(1)) ? -1 : Integer.parseInt(words.get(1));
                    _properties.put(name, new SimpleProperty(name, max,
                                                             words.subList(2, words.size()), keywords));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("CSS metadata " + resource + " cannot be read", e);
        }
    }

    private static List<String> split(String text) {
        text = text.trim();
        return text.length() == 0 ? Collections.<String>emptyList()
                                  : new ArrayList<String>(Arrays.asList(text.split("\\s+")));
    }

    /**
     * @return the property of that name (case does not matter), or null for an unknown property
     */
    public Property getPropertyFromName(String name) {
        return name == null ? null : _properties.get(name.toLowerCase(Locale.ENGLISH));
    }

    public Collection<String> getPropertyNames() {
        return Collections.unmodifiableCollection(_properties.keySet());
    }

    /** The id of the CSS version this metadata describes. */
    public String getNamespace() {
        return _lists.get("namespace").get(0);
    }

    public int getLevel() {
        return Integer.parseInt(_lists.get("level").get(0));
    }

    public boolean getCSS3Enabled() {
        return getLevel() >= 3;
    }

    public Collection<String> getPseudoElementNames() {
        return Collections.unmodifiableList(_lists.get("pseudo-elements"));
    }

    public Collection<String> getPseudoClassNames() {
        return Collections.unmodifiableList(_lists.get("pseudo-classes"));
    }

    /** Whether the identifier is a colour keyword or a system colour. */
    public boolean isColorName(String ident) {
        return _lists.get("colors").contains(ident.toLowerCase(Locale.ENGLISH));
    }

    public Collection<String> getColorNames() {
        return Collections.unmodifiableList(_lists.get("colors"));
    }

    public Collection<String> getMediaTypes() {
        return Collections.unmodifiableList(_lists.get("media-types"));
    }

    /** The HTML element names that type selectors name. */
    public Collection<String> getHtmlElementNames() {
        return Collections.unmodifiableList(_lists.get("html-elements"));
    }
}
