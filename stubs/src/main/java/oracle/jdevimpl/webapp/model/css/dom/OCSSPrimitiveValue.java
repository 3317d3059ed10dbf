/* Stand-in for the outside style-sheet DOM: a single value (number with unit, string, URI, colour...). */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

public class OCSSPrimitiveValue extends OCSSValue implements CSSPrimitiveValue {

    private static final String[] UNITS = { "", "", "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc",
        "deg", "rad", "grad", "ms", "s", "Hz", "kHz" };

    private final short _type;
    private final float _number;
    private final String _string;
    private final String _cssText;

    /**
     * @param type a CSSPrimitiveValue.CSS_* type
     * @param number the number of a numeric type
     * @param string the text of a string, URI, identifier or attr()
     */
    public OCSSPrimitiveValue(short type, float number, String string, String cssText) {
        _type = type;
        _number = number;
        _string = string;
        _cssText = cssText;
    }

    /** The unit written after a number of the type ("px", "%"), "" for the others. */
    public static String getUnitName(short unitType) {
        return unitType >= 0 && unitType < UNITS.length ? UNITS[unitType] : "";
    }

    public short getCssValueType() {
        return CSS_PRIMITIVE_VALUE;
    }

    public String getCssText() {
        return _cssText;
    }

    public short getPrimitiveType() {
        return _type;
    }

    public float getFloatValue(short unitType) {
        if (unitType != _type || _string != null)
            throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Not a number in " + getUnitName(unitType));
        return _number;
    }

    public String getStringValue() {
        if (_string == null)
            throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Not a string value: " + _cssText);
        return _string;
    }

    public void setFloatValue(short unitType, float floatValue) {
        throw OCSSRuleBase.readOnly();
    }

    public void setStringValue(short stringType, String stringValue) {
        throw OCSSRuleBase.readOnly();
    }

    public Counter getCounterValue() {
        throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Counters are kept as text: " + _cssText);
    }

    public Rect getRectValue() {
        throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Shapes are kept as text: " + _cssText);
    }

    public RGBColor getRGBColorValue() {
        throw new DOMException(DOMException.INVALID_ACCESS_ERR, "Colours are kept as text: " + _cssText);
    }
}
