/* Stand-in for the audit framework's context: what an analyzer or model type sees of the audit under way. */
package oracle.jdeveloper.audit.analyzer;

import java.net.URL;

import oracle.jdeveloper.audit.model.Dependency;

public interface AuditContext
{
    /** The model adapter of the audited file. */
    Object getModel();

    /** The URL of the audited file. */
    URL getUrl();

    /** Audits the construct being entered as a fragment of the model type (a ModelType subclass). */
    Object produceFragment(Class type);

    /** Keeps the dependency with the audit result: while kept, its change audits the file again. */
    void addDependency(Dependency dependency);

    /** Reports a violation of the rule at a 1-based line and column of the file. */
    void report(Rule rule, int line, int column, String message);
}
