/*
 * Stand-in for the audit framework's analyzer: a subclass declares public enter/exit(AuditContext, X)
 * methods for the DOM node types X it looks at (Document, Element, Text); the audit calls them as it
 * walks the page, and fills its @ExtensionResource Rule fields.
 */
package oracle.jdeveloper.audit.analyzer;

public abstract class Analyzer
{
}
