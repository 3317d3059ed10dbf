/* Stand-in for the outside CSS insight extension point: extra names that code insight offers. */
package oracle.jdevimpl.webapp.model.css;

import java.util.List;

public interface ExtendedCSSInsightData {

    /** Extra at-rule names, without '@'; may be null. */
    List<String> getAtRuleNames();

    /** Values for the at-rule; may be null. */
    List<String> getAtRuleValues(String atRule);

    /** May be null. */
    List<String> getPseudoElementNames(String selectorName, String namespace);

    /** May be null. */
    List<String> getPseudoClassNames(String selectorName);

    /** Class selectors, with or without the leading '.'; never null. */
    List<String> getClassSelectors();
}
