/* Stand-in for the host's editor add-in: names the editor class for the node types it registers. */
package oracle.ide.editor;

import oracle.ide.Addin;

public abstract class EditorAddin implements Addin
{
    public abstract Class getEditorClass();
}
