/* Stand-in for the outside style-sheet DOM: a parsed style sheet and its top-level rules. */
package oracle.jdevimpl.webapp.model.css.dom;

import java.net.URL;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

public class OCSSStyleSheet implements CSSStyleSheet {

    private final String _title;
    private final String _cssVersion;
    private final URL _href;
    private final OCSSRuleList _rules = new OCSSRuleList();
    private boolean _disabled;

    public OCSSStyleSheet(String title, String cssVersion, URL href) {
        _title = title;
        _cssVersion = cssVersion;
        _href = href;
    }

    public void addRule(OCSSRule rule) {
        _rules.add(rule);
    }

    public List<OCSSRule> getRules() {
        return _rules;
    }

    public CSSRuleList getCssRules() {
        return _rules;
    }

    public String getType() {
        return "text/css";
    }

    public String getHref() {
        return _href == null ? null : _href.toExternalForm();
    }

    public String getTitle() {
        return _title;
    }

    public MediaList getMedia() {
        // This stub gives a new, empty list on each call instead of the sheet's own media, so
        // media appended through it are not kept.
        return new OMediaList(_cssVersion, null);
    }

    public boolean getDisabled() {
        return _disabled;
    }

    public void setDisabled(boolean disabled) {
        _disabled = disabled;
    }

    public Node getOwnerNode() {
        return null;
    }

    public StyleSheet getParentStyleSheet() {
        return null;
    }

    public CSSRule getOwnerRule() {
        return null;
    }

    public int insertRule(String rule, int index) {
        throw OCSSRuleBase.readOnly();
    }

    public void deleteRule(int index) {
        throw OCSSRuleBase.readOnly();
    }

    public String toString() {
        return _rules.getCssText();
    }
}
