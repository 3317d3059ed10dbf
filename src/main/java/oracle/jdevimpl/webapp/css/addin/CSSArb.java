package oracle.jdevimpl.webapp.css.addin;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Bundle of the CSS add-in texts, in the pattern of CSSLangArb: each id constant below is an index
 * into contents. Only the ids the add-in uses hold an entry; the others are null.
 */
public final class CSSArb extends ArrayResourceBundle
{
    public CSSArb()
    {
        super();
    }

    protected Object[] getContents( )
    {
        return (contents);
    }

    public static String getString(final int id)
    {
        return (resources.getStringImpl(id));
    }

    public static Integer getInteger(final int id)
    {
        return (resources.getIntegerImpl(id));
    }

    /**
     * The entry is the name of an image resource beside this class.
     */
    public static Icon getIcon(final int id)
    {
        return (resources.getIconImpl(id));
    }

    public static String format(final int aid, final Object arg0)
    {
        return (resources.formatImpl(aid,arg0));
    }

    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle)
        BundleLoader.getBundle( CSSArb.class.getName(),
                               CSSArb.class.getClassLoader()
                              );

    //
    // Resource ids
    //
    public static final int EDITOR_LABEL = 1;
    public static final int EDITOR_MNEMONIC = 2;
    public static final int EDITOR_ICON = 3;
    public static final int PALETTE_ITEM_TYPE = 6;
    public static final int CSS_FILTER_DESCRIPTION = 7;
    public static final int CSS_EDITING_LAYOUT = 8;
    public static final int ADD_STYLE_SHEET_TITLE = 29;
    public static final int ADD_STYLE_SHEET_PROMPT = 30;
    public static final int SAVE_STYLE_SHEET_TITLE = 31;
    public static final int CSS_FILE_DESCRIPTION = 34;
    public static final int UNKNOWN_PROPERTY = 69;

    //
    // Object array providing the content of the resource bundle.
    //
    private static final Object[] contents =
    {
        null,                                                           // 0
        "CSS Source",                                                   // String EDITOR_LABEL
        Integer.valueOf('S'),                                           // Integer EDITOR_MNEMONIC
        "cssfile.png",                                                  // Icon EDITOR_ICON
        null, null,                                                     // 4-5
        "CSS",                                                          // String PALETTE_ITEM_TYPE
        "Cascading Style Sheets (*.css)",                               // String CSS_FILTER_DESCRIPTION
        "CSSEditing",                                                   // String CSS_EDITING_LAYOUT
        null, null, null, null, null, null, null, null, null, null,     // 9-18
        null, null, null, null, null, null, null, null, null, null,     // 19-28
        "Add Style Sheet to Project",                                   // String ADD_STYLE_SHEET_TITLE
        "",                                                             // String ADD_STYLE_SHEET_PROMPT
        "Save Style Sheet File",                                        // String SAVE_STYLE_SHEET_TITLE
        null, null,                                                     // 32-33
        "CSS File",                                                     // String CSS_FILE_DESCRIPTION
        null, null, null, null, null, null, null, null, null, null,     // 35-44
        null, null, null, null, null, null, null, null, null, null,     // 45-54
        null, null, null, null, null, null, null, null, null, null,     // 55-64
        null, null, null, null,                                         // 65-68
        "Unknown property: {0}",                                        // String UNKNOWN_PROPERTY
    };
}
