/* Stand-in for the host editor's insight data: the choices at the caret and how to complete one. */
package oracle.javatools.editor.insight;

public interface InsightData
{
    /** The choices that match what was typed. */
    Object[] getData();

    Object getDefault();

    /** Inserts the choice; true asks for insight again at the new caret. */
    boolean complete(Object selectedObject);
}
