/* Stand-in for the outside style-sheet DOM: a rule of a parsed style sheet. */
package oracle.jdevimpl.webapp.model.css.dom;

import org.w3c.dom.css.CSSRule;

public interface OCSSRule extends CSSRule {
}
