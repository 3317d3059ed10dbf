/* Stand-in for the outside style-sheet DOM: one declaration, a property and its value. */
package oracle.jdevimpl.webapp.model.css.dom;

import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;

import org.w3c.css.sac.CSSException;

public class PropertyDecl {

    private final Property _property;
    protected OCSSValue value;

    /**
     * @param value the value, or null for none yet
     */
    public PropertyDecl(Property prop, OCSSValue value) {
        _property = prop;
        this.value = value;
    }

    public Property getProperty() {
        return _property;
    }

    public String getPropertyName() {
        return _property.getName();
    }

    public OCSSValue getValue() {
        return value;
    }

    /** Parses the text as this property's value, against the editing metadata, and keeps it. */
    public OCSSValue setAsText(String text) throws CSSException {
        value = parsePropertyValue(text, CSSOptions.getOptions().getEditingMetadata());
        return value;
    }

    public String getValueAsString() {
        return value == null ? "" : value.getCssText();
    }

    protected OCSSValue parsePropertyValue(String text, CSSMetadata md) throws CSSException {
        return _property.parseValue(text, md);
    }

    /** "name: value", without ';'; "" without a value. */
    public String toString() {
        String valueText = getValueAsString();
        return valueText.length() == 0 ? "" : getPropertyName() + ": " + valueText;
    }
}
