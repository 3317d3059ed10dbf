/* Stand-in for the host editor's insight view: shows insight data at the caret of a pane. */
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

public interface InsightView
{
    /** Shows (or refreshes) the choices; a chosen one is handed to the session. */
    void show(BasicEditorPane pane, InsightData data, AbstractInsight session);

    void hide();

    boolean isShowing();
}
