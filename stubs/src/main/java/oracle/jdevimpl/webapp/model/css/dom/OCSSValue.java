/* Stand-in for the outside style-sheet DOM: a property value, read-only, with its CSS text. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.css.CSSValue;

public abstract class OCSSValue implements CSSValue {

    public void setCssText(String cssText) {
        throw OCSSRuleBase.readOnly();
    }

    public String toString() {
        return getCssText();
    }
}
