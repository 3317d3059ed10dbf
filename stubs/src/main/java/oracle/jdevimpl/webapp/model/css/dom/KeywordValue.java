/* Stand-in for the outside style-sheet DOM: a keyword value, one shared instance per keyword. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.HashMap;
import java.util.Map;

public class KeywordValue extends OCSSPrimitiveValue {

    private static final Map<String, KeywordValue> _keywords = new HashMap<String, KeywordValue>();

    private KeywordValue(String ident) {
        super(CSS_IDENT, 0, ident, ident);
    }

    public static synchronized KeywordValue findOrCreateKeyword(String ident) {
        KeywordValue keyword = _keywords.get(ident);
        if (keyword == null) {
            keyword = new KeywordValue(ident);
            _keywords.put(ident, keyword);
        }
        return keyword;
    }
}
