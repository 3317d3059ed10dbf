package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSAtRuleLexer;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSMediaRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSUnknownRule;
import oracle.jdevimpl.webapp.model.css.dom.OMediaList;

import org.w3c.dom.css.CSSRule;

/**
 * CSSAtRule represents an @rule within a CSS document.
 */
public class CSSAtRule {
    /**
     * Fixed at construction. Only the getType() code of this rule is ever consulted; name, text
     * and values are computed once and never refreshed.
     */
    private OCSSRule atRule;

    private String atRuleName;
    private String atRuleText;

    private int startOffset;
    private int endOffset;

    private List<String> values;
    private TextBuffer buffer;

    CSSAtRule(TextBuffer iBuffer,
              OCSSRule iAtRule,
              int iStartOffset, int iEndOffset) {
        buffer = iBuffer;
        atRule = iAtRule;
        startOffset = iStartOffset;
        endOffset = iEndOffset;
        // Must run after all fields are set, because the lexing below reads buffer, startOffset
        // and endOffset.
        updateAtRuleData();
    }

    /**
     * Returns the uri of the imported stylesheet.
     *
     * @return a string that represents the uri or null if this is not an
     * import rule
     */
    public String getHref() {
        if (isImportAtRule()) {
            // CSSAtRule can be created with OCSSUnknownRule too and 
            // so we need to verify the class type of the atRule too.
            if (atRule instanceof OCSSImportRule) {
                return ((OCSSImportRule)atRule).getHref();
            }
        }
        // Also null when the type code says import but the rule object is not an OCSSImportRule.
        return null;
    }

    /**
     * Returns the list of associated media.
     *
     * @return the list of associated media or null if this is not a media/import
     * rule.
     */
    public OMediaList getMediaList() {
        if (isMediaAtRule()) {
            // CSSAtRule can be created with OCSSUnknownRule too and 
            // so we need to verify the class type of the atRule too.
            if (atRule instanceof OCSSMediaRule) {
                return ((OCSSMediaRule)atRule).getMediaList();
            }
        }

        if (isImportAtRule()) {
            // CSSAtRule can be created with OCSSUnknownRule too and 
            // so we need to verify the class type of the atRule too.
            if (atRule instanceof OCSSImportRule) {
                return ((OCSSImportRule)atRule).getMediaList();
            }
        }
        // Null for every other rule type, and for a media or import type code whose rule object is
        // of a different class.
        return null;
    }

    /**
     * Method decides whether this at rule is the unknown rule.
     */
    public boolean isUnknownAtRule() {
        return (atRule.getType() == CSSRule.UNKNOWN_RULE);
    }

    /**
     * Method decides whether this at rule is the charset rule.
     */
    public boolean isCharsetAtRule() {
        return (atRule.getType() == CSSRule.CHARSET_RULE);
    }

    /**
     * Method decides whether this at rule is the import rule.
     */
    public boolean isImportAtRule() {
        return (atRule.getType() == CSSRule.IMPORT_RULE);
    }

    /**
     * Method decides whether this at rule is the media rule.
     */
    public boolean isMediaAtRule() {
        return (atRule.getType() == CSSRule.MEDIA_RULE);
    }

    /**
     * Method decides whether this at rule is the font-face rule.
     */
    public boolean isFontFaceAtRule() {
        return (atRule.getType() == CSSRule.FONT_FACE_RULE);
    }

    /**
     * Method decides whether this at rule is the page rule.
     */
    public boolean isPageAtRule() {
        return (atRule.getType() == CSSRule.PAGE_RULE);
    }

    /**
     * Get the start offset of this at rule within the CSS document.
     *
     * @return the start offset.
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Get the end offset of this at rule within the CSS document.
     *
     * @return the end offset.
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Returns the name of this at rule. For example media or import.
     *
     * @return the name of this at rule.
     */
    public String getAtRuleName() {
        return atRuleName;
    }

    /**
     * Returns the values of this at rule. Values are collected from the
     * buffer only for at rules that are not charset, import, media, page
     * or font-face rules.
     *
     * @return the values of this at rule, or null if none were collected.
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * Returns the whole text of this at rule.
     *
     * @return the text of this at rule.
     */
    public String getAtRuleText() {
        return atRuleText;
    }

    /**
     * Updates the internal variables that belong to the rule.
     */
    private void updateAtRuleData() {
        // For these five kinds only the name is set; values and atRuleText stay null.
        if (isCharsetAtRule()) {
            atRuleName = "charset";
        } else if (isImportAtRule()) {
            atRuleName = "import";
        } else if (isMediaAtRule()) {
            atRuleName = "media";
        } else if (isPageAtRule()) {
            atRuleName = "page";
        } else if (isFontFaceAtRule()) {
            atRuleName = "font-face";
        } else {
            updateUnknownRuleData();
        }
    }

    /**
     * Lexes the buffer from startOffset to collect the rule name and values. atRuleText is set
     * only when the rule is an OCSSUnknownRule, otherwise it stays null. values is always non-null
     * afterwards, even when no value token is found.
     */
    private void updateUnknownRuleData() {
        if (atRule instanceof OCSSUnknownRule) {
            atRuleText = ((OCSSUnknownRule)atRule).getRule();
        }
        CSSAtRuleLexer lexer = new CSSAtRuleLexer();
        lexer.setTextBuffer(buffer);
        lexer.setPosition(startOffset);

        LexerToken token = lexer.createLexerToken();
        lexer.lex(token);

        values = new ArrayList<String>();

        // 0 marks the end of input, 20 a value token and 29 the at rule name token
        while (token.getToken() != 0) {
            switch (token.getToken()) {
                case 20:
                    String val = buffer.getString(token.getStartOffset(), 
                                                  token.getEndOffset() - token.getStartOffset());
                    values.add(val);
                    break;

                case 29:
                    // Skips the token's first character and takes end minus start minus one
                    // characters; a token from 10 to 18 gives getString(11, 7).
                    atRuleName = buffer.getString(token.getStartOffset() + 1, 
                                                  token.getEndOffset() - (token.getStartOffset() + 1));
                    break;
            }
            // The check comes after the token is handled, so a token that runs past endOffset is
            // still recorded before the loop stops.
            if (token.getEndOffset() > endOffset) {
                return;
            }
            lexer.lex(token);
        }
    }
}
