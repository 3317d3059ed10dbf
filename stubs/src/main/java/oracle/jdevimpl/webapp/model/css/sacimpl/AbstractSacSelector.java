/* Stand-in for the outside SAC selector base: a simple selector that may carry a namespace prefix. */
package oracle.jdevimpl.webapp.model.css.sacimpl;

import org.w3c.css.sac.SimpleSelector;

public abstract class AbstractSacSelector implements SimpleSelector {

    /** The prefix of "prefix|name", or null. */
    public abstract String getNamespacePrefix();
}
