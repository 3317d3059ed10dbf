/* Stand-in for the outside style-sheet DOM: what every rule holds, its sheet and enclosing rule. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

abstract class OCSSRuleBase implements OCSSRule {

    private final OCSSStyleSheet _sheet;
    private CSSRule _parentRule;

    OCSSRuleBase(OCSSStyleSheet sheet) {
        _sheet = sheet;
    }

    public CSSStyleSheet getParentStyleSheet() {
        return _sheet;
    }

    public CSSRule getParentRule() {
        return _parentRule;
    }

    void setParentRule(CSSRule parentRule) {
        _parentRule = parentRule;
    }

    public void setCssText(String cssText) {
        throw readOnly();
    }

    public String toString() {
        return getCssText();
    }

    /** The model is changed through the text buffer, not through the DOM. */
    static DOMException readOnly() {
        return new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "The style sheet model is read-only");
    }
}
