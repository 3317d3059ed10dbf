/* Stand-in for the host editor's list insight data: insight data shown as a list (the host's list view shows getData). */
package oracle.javatools.editor.insight;

public interface ListInsightData extends InsightData
{
}
