/*
 * Provides the CSS editor's user-visible strings and labels as an array resource bundle. Each int
 * constant is an index into the contents array. The static helpers look that index up in one
 * bundle, which BundleLoader loads by this class's name and class loader. The format overloads
 * pass {0}-style arguments through the same bundle. CSSLangArb_en and CSSLangArb_ja declare the
 * same ids in the same order, so one id names the matching entry in each of the three arrays.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CSSLangArb extends ArrayResourceBundle
{
    public CSSLangArb()
    {
        super();
    }
    /**
     * Returns the shared bundle loaded through BundleLoader, not a new CSSLangArb, and every
     * static helper below reads from that same object.
     */
    public static final ArrayResourceBundle getInstance()
    {
        return (resources);
    }
    
    /**
     * The order of the array is the id scheme: entry n answers constant n, so entry 0, "CSS", is
     * CSS_MODULE_NAME and entry 3, "CSS error", is CSS_ERROR_HIGHLIGHT. A new string needs an
     * entry appended here and a constant with the next free number, 34, and the _en and _ja arrays
     * need an entry at that same index.
     */
    protected Object[] getContents( )
    {
        return (contents);
    }
    /**
     * Looks the id up in the loaded bundle; for example, getString(CSS_SELECTOR) reads index 8.
     */
    public static String getString(final int id)
    {
        return (resources.getStringImpl(id));
    }
    
    /**
     * getChar and getInteger use the same index through the bundle's typed lookups, although every
     * entry in this array is a string.
     */
    public static char getChar(final int id)
    {
        return (resources.getCharImpl(id));
    }
    
    public static Integer getInteger(final int id)
    {
        return (resources.getIntegerImpl(id));
    }
    
    /**
     * Loaded once, when the class initializes, from this class's name and class loader; every
     * static lookup and format method goes through this field.
     */
    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle)
        BundleLoader.getBundle( CSSLangArb.class.getName(),
                               CSSLangArb.class.getClassLoader()
                              );

    //
    // String resource ids
    //
    public static final int CSS_MODULE_NAME = 0;
    public static final int PROPERTY_COMPLETION_EDIT = 1;
    public static final int PROPERTY_VALUE_COMPLETION_EDIT = 2;
    public static final int CSS_ERROR_HIGHLIGHT = 3;
    public static final int CSS_STYLE_SEPARATOR = 4;
    public static final int CSS_EDITING = 5;
    public static final int CSS_PSEUDO_CLASS_ELEMENTS = 6;
    public static final int CSS_AT_MEDIA_TYPES = 7;
    public static final int CSS_SELECTOR = 8;
    public static final int CSS_CLASS_SELECTOR = 9;
    public static final int CSS_ATRULE = 10;
    public static final int CSS_ATRULE_VALUE = 11;
    public static final int CSS_ATRULE_PSEUDO_CLASS = 12;
    public static final int CSS_OPERATOR = 13;
    public static final int CSS_CLASS_TYPE_CONSTRUCT = 14;
    /**
     * Ids 14 to 17 point at entries that contain a {0} placeholder, which a format call with one
     * argument fills.
     */
    public static final int CSS_ADD_PROPERTY = 15;
    public static final int CSS_CHANGE_PROPERTY = 16;
    public static final int CSS_REMOVE_PROPERTY = 17;
    public static final int CSS_REMOVE_PROPERTIES = 18;
    public static final int CSS_TOGGLE_COMMENTS = 19;
    public static final int CSS_AUTO_ASTERISK = 20;
    public static final int CSS_AUTO_COMMENT_END = 21;
    public static final int CSS_MOVE_OPEN_BRACE = 22;
    public static final int CSS_AUTO_BRACE_END = 23;
    public static final int CSS_ALIGN_CLOSE_BRACE = 24;

    //
    // Object resource ids
    //
    public static final int LABEL_CSS_ASTERISK = 25;
    /**
     * Label ids share one numbering with the string ids and fill the array from 25 to 33, right
     * after the last string id, 24.
     */
    public static final int LABEL_CSS_COMMENT_END = 26;
    public static final int LABEL_CSS_BRACE_STYLE = 27;
    public static final int LABEL_CSS_BRACE_STYLE_SAME = 28;
    /**
     * Entries 28 to 33 are single key-like words rather than phrases, and the _en and _ja arrays
     * hold the same text for them.
     */
    public static final int LABEL_CSS_BRACE_STYLE_OWN = 29;
    public static final int LABEL_CSS_NEW_BRACE = 30;
    public static final int LABEL_CSS_BRACE_END = 31;
    public static final int LABEL_CSS_MOVE_BRACE = 32;
    public static final int LABEL_CSS_ALIGN_BRACE = 33;
    
    //
    // Object array providing the content of the resource bundle.
    //
    private static final Object[] contents = 
    {
        "CSS",                                                          // String CSS_MODULE_NAME
        "CSS Property Completion",                                      // String PROPERTY_COMPLETION_EDIT
        "CSS Property Value Completion",                                // String PROPERTY_VALUE_COMPLETION_EDIT
        "CSS error",                                                    // String CSS_ERROR_HIGHLIGHT
        "CSS styles separator",                                         // String CSS_STYLE_SEPARATOR
        "CSS Editing",                                                  // String CSS_EDITING    
        "CSS Pseudo-class & Pseudo-elements",                           // String CSS_PSEUDO_CLASS_ELEMENTS
        "CSS @media value",                                             // String CSS_AT_MEDIA_TYPES
        "CSS Selector",                                                 // String CSS_SELECTOR
        "Class Selector",                                               // String CSS_CLASS_SELECTOR
        "CSS At-rule",                                                  // String CSS_ATRULE
        "CSS At-rule value",                                            // String CSS_ATRULE_VALUE
        "CSS At-rule pseudo-class",                                     // String CSS_ATRULE_PSEUDO_CLASS
        "Operator",                                                     // String CSS_OPERATOR
        "CSS {0} construct",                                            // String CSS_CLASS_TYPE_CONSTRUCT
        "Add {0} property",                                             // String CSS_ADD_PROPERTY
        "Change {0} property",                                          // String CSS_CHANGE_PROPERTY
        "Remove {0} property",                                          // String CSS_REMOVE_PROPERTY
        "Remove properties",                                            // String CSS_REMOVE_PROPERTIES
        "Toggle Comments",                                              // String CSS_TOGGLE_COMMENTS
        "Auto Asterisk",                                                // String CSS_AUTO_ASTERISK
        "Auto Comment End",                                             // String CSS_AUTO_COMMENT_END
        "Move Open Brace",                                              // String CSS_MOVE_OPEN_BRACE
        "Auto Open Brace",                                              // String CSS_AUTO_BRACE_END
        "Align Close Brace",                                            // String CSS_ALIGN_CLOSE_BRACE
        "auto asterisk",                                                // String LABEL_CSS_ASTERISK
        "auto comment end",                                             // String LABEL_CSS_COMMENT_END
        "open brace style",                                             // String LABEL_CSS_BRACE_STYLE
        "openBraceSameText",                                            // String LABEL_CSS_BRACE_STYLE_SAME         
        "openBraceOwnText",                                             // String LABEL_CSS_BRACE_STYLE_OWN   
        "newOpenBraceText",                                             // String LABEL_CSS_NEW_BRACE           
        "autoBraceEndText",                                             // String LABEL_CSS_BRACE_END         
        "moveOpenBraceText",                                            // String LABEL_CSS_MOVE_BRACE         
        "alignCloseBraceText",                                          // String LABEL_CSS_ALIGN_BRACE         
    };
    
    /**
     * Each format overload passes the id and its arguments to the bundle's formatImpl. The array
     * form takes any number of arguments, and the other forms take one to three.
     */
    public static String format(final int aid, final Object[] args)
    {
        return (resources.formatImpl(aid,args));
    }
    
    public static String format(final int aid, final Object arg0)
    {
        return (resources.formatImpl(aid,arg0));
    }
    
    public static String format(final int aid, final Object arg0, final Object arg1)
    {
        return (resources.formatImpl(aid,arg0,arg1));
    }
    
    public static String format(final int aid, final Object arg0, final Object arg1, final Object arg2)
    {
        return (resources.formatImpl(aid,arg0,arg1,arg2));
    }
}
