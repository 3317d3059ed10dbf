/*
 * Stand-in for the outside CSS metadata's plain property: it takes up to a number of terms, each
 * one of its keywords or a value of one of its value types.
 */
package oracle.jdevimpl.webapp.model.css;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oracle.jdevimpl.webapp.model.css.dom.KeywordValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.css.CSSPrimitiveValue;

public class SimpleProperty extends Property {

    private static final String[] TYPES = { "length", "percentage", "number", "integer", "angle", "time",
        "frequency", "string", "uri", "identifier", "attr", "counter", "shape", "color" };
    private static final short[][] PRIMITIVES = { { 3, 4, 5, 6, 7, 8, 9, 10 }, { 2 }, { 1 }, { 1 },
        { 11, 12, 13 }, { 14, 15 }, { 16, 17 }, { 19 }, { 20 }, { 21 }, { 22 }, { 23 }, { 24 }, { 25 } };

    private final int _maxTerms;
    private final List<String> _types;
    private final List<String> _keywords;
    private final short[] _primitives;

    /**
     * @param maxTerms the most terms the property takes, -1 for any number
     * @param types value types named as in the metadata file ("length", "color", ...)
     */
    public SimpleProperty(String name, int maxTerms, List<String> types, List<String> keywords) {
        super(name);
        _maxTerms = maxTerms;
        _types = types;
        _keywords = keywords;
        short[] primitives = new short[0];
        for (int i = 0; i < TYPES.length; i++) {
            if (types.contains(TYPES[i])) {
                short[] more = PRIMITIVES[i];
                short[] all = new short[primitives.length + more.length];
                System.arraycopy(primitives, 0, all, 0, primitives.length);
                System.arraycopy(more, 0, all, primitives.length, more.length);
                primitives = all;
            }
        }
        _primitives = primitives.length == 0 ? null : primitives;
    }

    public boolean isShorthand() {
        return false;
    }

    /** The CSSPrimitiveValue unit types the property takes, null when it takes only keywords. */
    public short[] getValidPrimitives() {
        return _primitives == null ? null : _primitives.clone();
    }

    public List<String> getKeywords() {
        return Collections.unmodifiableList(_keywords);
    }

    public OCSSValue parseValue(LexicalUnit value, CSSMetadata md) throws CSSException {
        List<LexicalUnit> terms = getTerms(value);
        if (terms.isEmpty())
            return KeywordValue.findOrCreateKeyword("inherit");
        if (_maxTerms >= 0 && terms.size() > _maxTerms)
            throw invalid(terms.get(_maxTerms));
        for (LexicalUnit term : terms) {
            if (!accepts(term, md))
                throw invalid(term);
        }
        return toValue(terms);
    }

    boolean accepts(LexicalUnit term, CSSMetadata md) {
        switch (term.getLexicalUnitType()) {
        case LexicalUnit.SAC_IDENT:
            String ident = term.getStringValue().toLowerCase(Locale.ENGLISH);
            return _keywords.contains(ident) || _types.contains("identifier") ||
                (_types.contains("color") && md.isColorName(ident));
        case LexicalUnit.SAC_INTEGER:
            int i = term.getIntegerValue();
            return _keywords.contains(String.valueOf(i)) || _types.contains("integer") ||
                _types.contains("number") || (i == 0 && _types.contains("length"));
        case LexicalUnit.SAC_REAL:
            return _types.contains("number") || (term.getFloatValue() == 0 && _types.contains("length"));
        default:
            short type = getPrimitiveType(term);
            if (_primitives != null && type != CSSPrimitiveValue.CSS_UNKNOWN) {
                for (short primitive : _primitives) {
                    if (primitive == type)
                        return true;
                }
            }
            return false;
        }
    }

    int getMaxTerms() {
        return _maxTerms;
    }
}
