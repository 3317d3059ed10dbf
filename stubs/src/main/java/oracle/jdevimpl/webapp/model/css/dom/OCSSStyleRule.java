/* Stand-in for the outside style-sheet DOM: a style rule, its selectors and its declarations. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.List;

import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

public class OCSSStyleRule extends OCSSRuleBase implements CSSStyleRule {

    private final List<Selector> _selectors;
    private final OCSSStyleDeclaration _style;

    public OCSSStyleRule(OCSSStyleSheet sheet, List<Selector> selectors, OCSSStyleDeclaration style) {
        super(sheet);
        _selectors = selectors;
        _style = style;
    }

    public short getType() {
        return STYLE_RULE;
    }

    public List<Selector> getSelectors() {
        return _selectors;
    }

    public OCSSStyleDeclaration getOStyle() {
        return _style;
    }

    public CSSStyleDeclaration getStyle() {
        return _style;
    }

    /** The selectors' text joined by ", ". */
    public String getSelectorText() {
        StringBuilder text = new StringBuilder();
        for (Selector selector : _selectors) {
            if (selector != null)
                text.append(text.length() > 0 ? ", " : "").append(selector);
        }
        return text.toString();
    }

    public void setSelectorText(String selectorText) {
        // This stub never parses new selector text; it always throws the read-only error.
        throw readOnly();
    }

    public String getCssText() {
        return getSelectorText() + " { " + _style.getCssText() + " }";
    }
}
