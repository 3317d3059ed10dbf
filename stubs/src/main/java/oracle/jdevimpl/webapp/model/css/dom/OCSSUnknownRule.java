/* Stand-in for the outside style-sheet DOM: an at-rule the parser does not know, kept as text. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.css.CSSUnknownRule;

public class OCSSUnknownRule extends OCSSRuleBase implements CSSUnknownRule {

    private final String _rule;

    public OCSSUnknownRule(OCSSStyleSheet sheet, String atRuleText) {
        super(sheet);
        _rule = atRuleText;
    }

    public short getType() {
        return UNKNOWN_RULE;
    }

    public String getRule() {
        return _rule;
    }

    public String getCssText() {
        return _rule;
    }
}
