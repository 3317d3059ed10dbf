/*
 * Stand-in for the outside CSS metadata's shorthand property: each term of a value goes to the
 * first longhand that takes it, in the longhands' order.
 */
package oracle.jdevimpl.webapp.model.css;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.jdevimpl.webapp.model.css.dom.KeywordValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValueList;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.LexicalUnit;

public class ShorthandProperty extends Property {

    private final Property[] _longhands;
    private final List<String> _keywords;

    /**
     * @param keywords the keywords that stand alone for the whole shorthand
     */
    public ShorthandProperty(String name, Property[] longhands, List<String> keywords) {
        super(name);
        _longhands = longhands;
        _keywords = keywords;
    }

    /** The longhands of a shorthand; none for another property. */
    public static Property[] getLonghandsFor(Property shorthand) {
        return shorthand instanceof ShorthandProperty ? ((ShorthandProperty)shorthand)._longhands.clone()
                                                      : new Property[0];
    }

    public boolean isShorthand() {
        return true;
    }

    /**
     * @return a list holding, for each longhand, the value given to it or null
     */
    public OCSSValue parseValue(LexicalUnit value, CSSMetadata md) throws CSSException {
        OCSSValueList result = new OCSSValueList(getCssText(value, null));
        List<LexicalUnit> terms = getTerms(value);
        boolean alone = terms.size() == 1 && terms.get(0).getLexicalUnitType() == LexicalUnit.SAC_IDENT &&
            _keywords.contains(terms.get(0).getStringValue().toLowerCase(Locale.ENGLISH));
        if (terms.isEmpty() || alone) {
            for (int i = 0; i < _longhands.length; i++)
                result.add(alone ? null : KeywordValue.findOrCreateKeyword("inherit"));
            return result;
        }
        List<List<LexicalUnit>> given = new ArrayList<List<LexicalUnit>>();
        for (int i = 0; i < _longhands.length; i++)
            given.add(new ArrayList<LexicalUnit>());
        int last = -1;
        for (LexicalUnit term : terms) {
            // The longhand that took the term before takes it too while it has room for more.
            int to = -1;
            if (last >= 0 && given.get(last).size() != _longhands[last].getMaxTerms() &&
                _longhands[last].accepts(term, md))
                to = last;
            for (int i = 0; to < 0 && i < _longhands.length; i++) {
                if (given.get(i).isEmpty() && _longhands[i].accepts(term, md))
                    to = i;
            }
            if (to < 0)
                throw invalid(term);
            given.get(to).add(term);
            last = to;
        }
        for (List<LexicalUnit> longhandTerms : given)
            result.add(longhandTerms.isEmpty() ? null : toValue(longhandTerms));
        return result;
    }

    boolean accepts(LexicalUnit term, CSSMetadata md) {
        for (Property longhand : _longhands) {
            if (longhand.accepts(term, md))
                return true;
        }
        return false;
    }

    int getMaxTerms() {
        return _longhands.length;
    }
}
