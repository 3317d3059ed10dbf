/*
 * Resource array for the ja suffix. It has the same 34 ids, 0 to 33, in the same order as
 * CSSLangArb, and it returns them through getContents. Entry 0 and entries 28 to 33 keep the same
 * ASCII text as the other two arrays, while the rest are written with Unicode escapes. The {0}
 * placeholders stay in entries 14 to 17, and entries 7 and 10 to 12 keep their "@" text. As a
 * result, lookups by index and format calls use the same ids and argument counts as with the other
 * arrays.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import oracle.ide.util.ArrayResourceBundle;

public final class CSSLangArb_ja extends ArrayResourceBundle
{
    public CSSLangArb_ja()
    {
        super();
    }

    protected Object[] getContents( )
    {
        // Returns the static array directly; index n belongs to the constant whose value is n.
        return (contents);
    }

    //
    // String resource ids
    //
    public static final int CSS_MODULE_NAME = 0;
    /**
     * String ids 0 to 24 match CSSLangArb's one for one, so a single id picks the entry at the
     * same position in whichever array is used.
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
    /**
     * CSS_ATRULE, 10, through CSS_ATRULE_PSEUDO_CLASS, 12, point at entries that keep "CSS @" in
     * front of their escaped text.
     */
    public static final int CSS_ATRULE = 10;
    public static final int CSS_ATRULE_VALUE = 11;
    public static final int CSS_ATRULE_PSEUDO_CLASS = 12;
    public static final int CSS_OPERATOR = 13;
    public static final int CSS_CLASS_TYPE_CONSTRUCT = 14;
    /**
     * In entries 15 to 17 the {0} placeholder starts the text, while in entry 14 it follows "CSS
     * "; each of them still takes one argument from a format call.
     */
    public static final int CSS_ADD_PROPERTY = 15;
    public static final int CSS_CHANGE_PROPERTY = 16;
    public static final int CSS_REMOVE_PROPERTY = 17;
    public static final int CSS_REMOVE_PROPERTIES = 18;
    public static final int CSS_TOGGLE_COMMENTS = 19;
    /**
     * CSS_AUTO_ASTERISK, 20, and LABEL_CSS_ASTERISK, 25, hold the same escaped text here, as do 21
     * and 26, yet each keeps a distinct id.
     */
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
     * Label ids continue from 25 to 33 in the same array as the strings, so the array needs
     * exactly 34 entries in this order.
     */
    public static final int LABEL_CSS_COMMENT_END = 26;
    public static final int LABEL_CSS_BRACE_STYLE = 27;
    public static final int LABEL_CSS_BRACE_STYLE_SAME = 28;
    /**
     * Entries 28 to 33 keep the same key-like words used in the other two arrays.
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
        "CSS",                                                         // String CSS_MODULE_NAME
        "CSS\u30D7\u30ED\u30D1\u30C6\u30A3\u88DC\u5B8C",                                         // String PROPERTY_COMPLETION_EDIT
        "CSS\u30D7\u30ED\u30D1\u30C6\u30A3\u5024\u88DC\u5B8C",                              // String PROPERTY_VALUE_COMPLETION_EDIT
        "CSS\u30A8\u30E9\u30FC",                                                  // String CSS_ERROR_HIGHLIGHT
        "CSS\u30B9\u30BF\u30A4\u30EB\u30FB\u30BB\u30D1\u30EC\u30FC\u30BF",                                // String CSS_STYLE_SEPARATOR
        "CSS\u7DE8\u96C6",                                                      // String CSS_EDITING    
        "CSS\u64EC\u4F3C\u30AF\u30E9\u30B9\u3068\u64EC\u4F3C\u8981\u7D20",                                 // String CSS_PSEUDO_CLASS_ELEMENTS
        "CSS @media\u5024",                                            // String CSS_AT_MEDIA_TYPES
        "CSS\u30BB\u30EC\u30AF\u30BF",                                                  // String CSS_SELECTOR
        "\u30AF\u30E9\u30B9\u30FB\u30BB\u30EC\u30AF\u30BF",                                                  // String CSS_CLASS_SELECTOR
        "CSS @\u30EB\u30FC\u30EB",                                           // String CSS_ATRULE
        "CSS @\u30EB\u30FC\u30EB\u5024",                                          // String CSS_ATRULE_VALUE
        "CSS @\u30EB\u30FC\u30EB\u64EC\u4F3C\u30AF\u30E9\u30B9",                                  // String CSS_ATRULE_PSEUDO_CLASS
        "\u6F14\u7B97\u5B50",                                                      // String CSS_OPERATOR
        "CSS {0}\u69CB\u6210",                                         // String CSS_CLASS_TYPE_CONSTRUCT
        "{0}\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u8FFD\u52A0",                                          // String CSS_ADD_PROPERTY
        "{0}\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u5909\u66F4",                                       // String CSS_CHANGE_PROPERTY
        "{0}\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u524A\u9664",                                       // String CSS_REMOVE_PROPERTY
        "\u30D7\u30ED\u30D1\u30C6\u30A3\u306E\u524A\u9664",                                          // String CSS_REMOVE_PROPERTIES
        "\u30B3\u30E1\u30F3\u30C8\u306E\u8A2D\u5B9A",                                              // String CSS_TOGGLE_COMMENTS
        "\u81EA\u52D5\u30A2\u30B9\u30BF\u30EA\u30B9\u30AF",                                               // String CSS_AUTO_ASTERISK
        "\u81EA\u52D5\u30B3\u30E1\u30F3\u30C8\u7D42\u4E86",                                         // String CSS_AUTO_COMMENT_END
        "\u958B\u304D\u30AB\u30C3\u30B3\u306E\u79FB\u52D5",                                             // String CSS_MOVE_OPEN_BRACE
        "\u81EA\u52D5\u958B\u304D\u30AB\u30C3\u30B3",                                          // String CSS_AUTO_BRACE_END
        "\u9589\u3058\u30AB\u30C3\u30B3\u306E\u4F4D\u7F6E\u5408\u305B",                                         // String CSS_ALIGN_CLOSE_BRACE
        "\u81EA\u52D5\u30A2\u30B9\u30BF\u30EA\u30B9\u30AF",                                               // String LABEL_CSS_ASTERISK
        "\u81EA\u52D5\u30B3\u30E1\u30F3\u30C8\u7D42\u4E86",                                         // String LABEL_CSS_COMMENT_END
        "\u958B\u304D\u30AB\u30C3\u30B3\u306E\u30B9\u30BF\u30A4\u30EB",                                     // String LABEL_CSS_BRACE_STYLE
        "openBraceSameText",                                            // String LABEL_CSS_BRACE_STYLE_SAME         
        "openBraceOwnText",                                             // String LABEL_CSS_BRACE_STYLE_OWN   
        "newOpenBraceText",                                             // String LABEL_CSS_NEW_BRACE           
        "autoBraceEndText",                                             // String LABEL_CSS_BRACE_END         
        "moveOpenBraceText",                                            // String LABEL_CSS_MOVE_BRACE         
        "alignCloseBraceText",                                          // String LABEL_CSS_ALIGN_BRACE         
    };
}
