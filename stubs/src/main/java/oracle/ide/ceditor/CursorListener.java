/* Stand-in for the host code editor's cursor listener: told when the caret moved. */
package oracle.ide.ceditor;

public interface CursorListener
{
    void cursorUpdate(CodeEditor editor);
}
