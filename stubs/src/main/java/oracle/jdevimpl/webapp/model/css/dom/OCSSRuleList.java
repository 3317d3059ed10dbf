/* Stand-in for the outside style-sheet DOM: the rules of a sheet or of a media rule, in order. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.ArrayList;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

class OCSSRuleList extends ArrayList<OCSSRule> implements CSSRuleList {

    public int getLength() {
        return size();
    }

    public CSSRule item(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    String getCssText() {
        StringBuilder text = new StringBuilder();
        for (OCSSRule rule : this)
            text.append(rule.getCssText()).append('\n');
        return text.toString();
    }
}
