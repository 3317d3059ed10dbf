/* Stand-in for the outside style-sheet DOM: an @media rule and the rules inside it. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.util.List;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.stylesheets.MediaList;

public class OCSSMediaRule extends OCSSRuleBase implements CSSMediaRule {

    private final OMediaList _media;
    private final OCSSRuleList _rules = new OCSSRuleList();

    public OCSSMediaRule(OCSSStyleSheet sheet, OMediaList media) {
        super(sheet);
        _media = media;
    }

    public short getType() {
        return MEDIA_RULE;
    }

    /** Adds a rule inside this one; this becomes its parent rule. */
    public void addRule(OCSSRule rule) {
        _rules.add(rule);
        if (rule instanceof OCSSRuleBase)
            ((OCSSRuleBase)rule).setParentRule(this);
    }

    public List<OCSSRule> getRules() {
        return _rules;
    }

    public CSSRuleList getCssRules() {
        return _rules;
    }

    public OMediaList getMediaList() {
        return _media;
    }

    public MediaList getMedia() {
        return _media;
    }

    /**
     * This stub never inserts or deletes rules here; both methods always throw the read-only
     * error, so only addRule changes the list.
     */
    public int insertRule(String rule, int index) {
        throw readOnly();
    }

    public void deleteRule(int index) {
        throw readOnly();
    }

    public String getCssText() {
        return "@media " + _media.getMediaText() + " {\n" + _rules.getCssText() + "}";
    }
}
