/* Stand-in for the audit framework's model type: the kind of a fragment (e.g. CSS text in a page) and its audit. */
package oracle.jdeveloper.audit.model;

import oracle.jdeveloper.audit.analyzer.AuditContext;

import org.w3c.dom.Node;

public abstract class ModelType
{
    /** Audits the fragment (a construct of the context's model), reporting to the context. */
    public abstract void auditFragment(AuditContext context, Node fragment);
}
