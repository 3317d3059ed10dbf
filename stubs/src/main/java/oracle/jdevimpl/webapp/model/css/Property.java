/*
 * Stand-in for the outside CSS property metadata: a property's name, and the check of a value
 * against what the property takes, turning a valid value into its DOM value.
 */
package oracle.jdevimpl.webapp.model.css;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import oracle.jdevimpl.webapp.model.css.dom.KeywordValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSPrimitiveValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValueList;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * Checks values against a property: subclasses say which single terms they accept and how many
 * terms fit, and the static helpers turn SAC lexical units into DOM values, mapping each SAC unit
 * type to a CSSPrimitiveValue type.
 */
public abstract class Property {

    private final String _name;

    protected Property(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public abstract boolean isShorthand();

    /**
     * @return the value as DOM value; for a shorthand a list with the value of each longhand
     * @throws CSSException when the property does not take the value
     */
    public abstract OCSSValue parseValue(LexicalUnit value, CSSMetadata md) throws CSSException;

    /** Parses the text of a value, then checks it as parseValue(LexicalUnit, ...) does. */
    public OCSSValue parseValue(String valueText, CSSMetadata md) throws CSSException {
        ExtendedParser parser = CSSParserFactory.getFactory().makeExtendedParser();
        // Errors and fatal errors are thrown out of the parser, so the first one ends the call as
        // a CSSParseException; warnings are dropped.
        parser.setErrorHandler(new ErrorHandler() {
            public void warning(CSSParseException e) {
            }
            public void error(CSSParseException e) {
                throw e;
            }
            public void fatalError(CSSParseException e) {
                throw e;
            }
        });
        try {
            return parseValue(parser.parsePropertyValue(
                new InputSource(new StringReader(valueText == null ? "" : valueText))), md);
        } catch (IOException e) {
            throw new CSSException(e);
        }
    }

    /** Whether one term of a value may be given to this property. */
    abstract boolean accepts(LexicalUnit term, CSSMetadata md);

    /** The most terms the property takes, -1 for any number. */
    abstract int getMaxTerms();

    public String toString() {
        return _name;
    }

    /** The terms of a value without its ',' and '/' separators; "inherit" gives an empty list. */
    List<LexicalUnit> getTerms(LexicalUnit value) {
        if (value == null)
            throw new CSSException("Missing value for " + _name);
        List<LexicalUnit> terms = new ArrayList<LexicalUnit>();
        for (LexicalUnit u = value; u != null; u = u.getNextLexicalUnit()) {
            short type = u.getLexicalUnitType();
            // Inherit empties the list only when it is the whole value; after other terms it is
            // kept as an ordinary term.
            if (type == LexicalUnit.SAC_INHERIT && value.getNextLexicalUnit() == null)
                return terms;
            if (type != LexicalUnit.SAC_OPERATOR_COMMA && type != LexicalUnit.SAC_OPERATOR_SLASH)
                terms.add(u);
        }
        return terms;
    }

    CSSException invalid(LexicalUnit term) {
        return new CSSException("Invalid value for " + _name + ": " + term);
    }

    /** The CSS text of the terms from first on, e.g. "12px/1.5 Arial, serif". */
    static String getCssText(LexicalUnit first, LexicalUnit last) {
        StringBuilder text = new StringBuilder();
        String separator = "";
        for (LexicalUnit u = first; u != null; u = u.getNextLexicalUnit()) {
            short type = u.getLexicalUnitType();
            if (type == LexicalUnit.SAC_OPERATOR_COMMA || type == LexicalUnit.SAC_OPERATOR_SLASH) {
                text.append(type == LexicalUnit.SAC_OPERATOR_COMMA ? "," : "/");
                separator = type == LexicalUnit.SAC_OPERATOR_COMMA ? " " : "";
            } else {
                text.append(separator).append(u);
                separator = " ";
            }
            if (u == last)
                break;
        }
        return text.toString();
    }

    /** One value for one term, a list for several. */
    static OCSSValue toValue(List<LexicalUnit> terms) {
        if (terms.size() == 1)
            return toValue(terms.get(0));
        OCSSValueList list = new OCSSValueList(getCssText(terms.get(0), terms.get(terms.size() - 1)));
        for (LexicalUnit term : terms)
            list.add(toValue(term));
        return list;
    }

    static OCSSValue toValue(LexicalUnit term) {
        short type = getPrimitiveType(term);
        if (type == CSSPrimitiveValue.CSS_IDENT || term.getLexicalUnitType() == LexicalUnit.SAC_INHERIT)
            return KeywordValue.findOrCreateKeyword(term.getStringValue() != null ? term.getStringValue()
                                                                                  : term.toString());
        float number = 0;
        // Integers come through getIntegerValue; other numeric types read the float value, and the
        // rest keep zero.
        if (term.getLexicalUnitType() == LexicalUnit.SAC_INTEGER)
            number = term.getIntegerValue();
        else if (type >= CSSPrimitiveValue.CSS_NUMBER && type <= CSSPrimitiveValue.CSS_DIMENSION)
            number = term.getFloatValue();
        String string = type == CSSPrimitiveValue.CSS_STRING || type == CSSPrimitiveValue.CSS_URI ||
            type == CSSPrimitiveValue.CSS_ATTR ? term.getStringValue() : null;
        return new OCSSPrimitiveValue(type, number, string, term.toString());
    }

    /** The DOM primitive type (CSSPrimitiveValue.CSS_*) of a term. */
    static short getPrimitiveType(LexicalUnit term) {
        switch (term.getLexicalUnitType()) {
        case LexicalUnit.SAC_INTEGER: case LexicalUnit.SAC_REAL: return CSSPrimitiveValue.CSS_NUMBER;
        case LexicalUnit.SAC_PERCENTAGE: return CSSPrimitiveValue.CSS_PERCENTAGE;
        case LexicalUnit.SAC_EM: return CSSPrimitiveValue.CSS_EMS;
        case LexicalUnit.SAC_EX: return CSSPrimitiveValue.CSS_EXS;
        case LexicalUnit.SAC_PIXEL: return CSSPrimitiveValue.CSS_PX;
        case LexicalUnit.SAC_CENTIMETER: return CSSPrimitiveValue.CSS_CM;
        case LexicalUnit.SAC_MILLIMETER: return CSSPrimitiveValue.CSS_MM;
        case LexicalUnit.SAC_INCH: return CSSPrimitiveValue.CSS_IN;
        case LexicalUnit.SAC_POINT: return CSSPrimitiveValue.CSS_PT;
        case LexicalUnit.SAC_PICA: return CSSPrimitiveValue.CSS_PC;
        case LexicalUnit.SAC_DEGREE: return CSSPrimitiveValue.CSS_DEG;
        case LexicalUnit.SAC_RADIAN: return CSSPrimitiveValue.CSS_RAD;
        case LexicalUnit.SAC_GRADIAN: return CSSPrimitiveValue.CSS_GRAD;
        case LexicalUnit.SAC_MILLISECOND: return CSSPrimitiveValue.CSS_MS;
        case LexicalUnit.SAC_SECOND: return CSSPrimitiveValue.CSS_S;
        case LexicalUnit.SAC_HERTZ: return CSSPrimitiveValue.CSS_HZ;
        case LexicalUnit.SAC_KILOHERTZ: return CSSPrimitiveValue.CSS_KHZ;
        case LexicalUnit.SAC_DIMENSION: return CSSPrimitiveValue.CSS_DIMENSION;
        case LexicalUnit.SAC_STRING_VALUE: return CSSPrimitiveValue.CSS_STRING;
        case LexicalUnit.SAC_URI: return CSSPrimitiveValue.CSS_URI;
        case LexicalUnit.SAC_IDENT: return CSSPrimitiveValue.CSS_IDENT;
        case LexicalUnit.SAC_ATTR: return CSSPrimitiveValue.CSS_ATTR;
        case LexicalUnit.SAC_COUNTER_FUNCTION: case LexicalUnit.SAC_COUNTERS_FUNCTION:
            return CSSPrimitiveValue.CSS_COUNTER;
        case LexicalUnit.SAC_RECT_FUNCTION: return CSSPrimitiveValue.CSS_RECT;
        case LexicalUnit.SAC_RGBCOLOR: return CSSPrimitiveValue.CSS_RGBCOLOR;
        default: return CSSPrimitiveValue.CSS_UNKNOWN;
        }
    }
}
