/* Stand-in for the host's editor listener: told when an editor is opened, activated, deactivated or closed. */
package oracle.ide.editor;

public interface EditorListener
{
    void editorOpened(Editor editor);

    void editorActivated(Editor editor);

    void editorDeactivated(Editor editor);

    void editorClosed(Editor editor);
}
