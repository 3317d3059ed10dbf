/*
 * English resource array for the CSS editor. It declares the same 34 ids, 0 to 33, as CSSLangArb,
 * and its contents match CSSLangArb's entries in both text and order. Unlike CSSLangArb, it has no
 * static lookup helpers and loads no bundle; its only job is to hand back its array through
 * getContents. For that reason, its constants and its array must stay aligned with CSSLangArb's,
 * or the same id would name different text.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import oracle.ide.util.ArrayResourceBundle;

public final class CSSLangArb_en extends ArrayResourceBundle
{
    public CSSLangArb_en()
    {
        super();
    }

    /**
     * Returns the static array directly; index n is the text for the constant whose value is n.
     */
    protected Object[] getContents( )
    {
        return (contents);
    }

    //
    // String resource ids
    //
    public static final int CSS_MODULE_NAME = 0;
    /**
     * String ids run from 0, CSS_MODULE_NAME, to 24, CSS_ALIGN_CLOSE_BRACE, with no gaps, and each
     * one indexes the entry at that position in contents.
     */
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
    /**
     * Ids 14 to 17 point at entries with a {0} placeholder, which a format call fills with one
     * argument.
     */
    public static final int CSS_CLASS_TYPE_CONSTRUCT = 14;
    public static final int CSS_ADD_PROPERTY = 15;
    public static final int CSS_CHANGE_PROPERTY = 16;
    public static final int CSS_REMOVE_PROPERTY = 17;
    public static final int CSS_REMOVE_PROPERTIES = 18;
    public static final int CSS_TOGGLE_COMMENTS = 19;
    public static final int CSS_AUTO_ASTERISK = 20;
    public static final int CSS_AUTO_COMMENT_END = 21;
    public static final int CSS_MOVE_OPEN_BRACE = 22;
    public static final int CSS_AUTO_BRACE_END = 23;
    /**
     * CSS_ALIGN_CLOSE_BRACE, 24, is the last string id, and its entry, "Align Close Brace", sits
     * just before the first label entry.
     */
    public static final int CSS_ALIGN_CLOSE_BRACE = 24;

    //
    // Object resource ids
    //
    public static final int LABEL_CSS_ASTERISK = 25;
    /**
     * Label ids continue from 25 to 33, so the array holds 34 entries in all, and a missing or
     * extra entry would shift every lookup after it.
     */
    public static final int LABEL_CSS_COMMENT_END = 26;
    public static final int LABEL_CSS_BRACE_STYLE = 27;
    public static final int LABEL_CSS_BRACE_STYLE_SAME = 28;
    /**
     * Entries 28 to 33 are single key-like words, the same as in CSSLangArb and CSSLangArb_ja.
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
        "CSS styles separator",                                        // String CSS_STYLE_SEPARATOR
        "CSS Editing",                                                  // String CSS_EDITING    
        "CSS Pseudo-class & Pseudo-elements",                          // String CSS_PSEUDO_CLASS_ELEMENTS
        "CSS @media value",                                             // String CSS_AT_MEDIA_TYPES
        "CSS Selector",                                                // String CSS_SELECTOR
        "Class Selector",                                               // String CSS_CLASS_SELECTOR
        "CSS At-rule",                                                  // String CSS_ATRULE
        "CSS At-rule value",                                            // String CSS_ATRULE_VALUE
        "CSS At-rule pseudo-class",                                     // String CSS_ATRULE_PSEUDO_CLASS
        "Operator",                                                     // String CSS_OPERATOR
        "CSS {0} construct",                                           // String CSS_CLASS_TYPE_CONSTRUCT
        "Add {0} property",                                            // String CSS_ADD_PROPERTY
        "Change {0} property",                                         // String CSS_CHANGE_PROPERTY
        "Remove {0} property",                                         // String CSS_REMOVE_PROPERTY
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
}
