/* Stand-in for the outside style-sheet DOM: a value of several terms, or a shorthand's longhand values. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.css.CSSValueList;

public class OCSSValueList extends OCSSValue implements CSSValueList {

    private final String _cssText;
    private final List<OCSSValue> _values = new ArrayList<OCSSValue>();

    /** A list whose text is its values' text joined by spaces. */
    public OCSSValueList() {
        this(null);
    }

    public OCSSValueList(String cssText) {
        _cssText = cssText;
    }

    /** Appends a value; null for a missing one. */
    public void add(OCSSValue value) {
        _values.add(value);
    }

    public int getLength() {
        return _values.size();
    }

    public OCSSValue item(int index) {
        return index >= 0 && index < _values.size() ? _values.get(index) : null;
    }

    public short getCssValueType() {
        return CSS_VALUE_LIST;
    }

    public String getCssText() {
        if (_cssText != null)
            return _cssText;
        StringBuilder text = new StringBuilder();
        for (OCSSValue value : _values) {
            if (value != null)
                text.append(text.length() > 0 ? " " : "").append(value.getCssText());
        }
        return text.toString();
    }
}
