/* Stand-in for the host code editor's view-selection helper: keeps the selection in step with the caret. */
package oracle.ide.ceditor;

public interface ViewSelectionHelper
{
    void attach(CodeEditor editor, CodeEditorViewSelectionSetter setter);

    void detach(CodeEditor editor);
}
