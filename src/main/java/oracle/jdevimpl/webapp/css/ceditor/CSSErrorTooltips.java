/*
 * Adds CSS error tooltips to code editors. When an editor opens, it registers itself as a tooltip
 * provider only if the editor is a CodeEditor whose node CSSUnderlinesPlugin supports. Each
 * tooltip request is then answered by the underlines plugin of the focused pane.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import java.awt.event.MouseEvent;

import oracle.ide.Context;
import oracle.ide.ceditor.CEToolTipProvider;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.model.Node;
import oracle.javatools.editor.BasicEditorPane;

public final class CSSErrorTooltips
        implements EditorListener, CEToolTipProvider
{
    public CSSErrorTooltips()
    {
        super();
    }
    
    // EditorListener interface
    public void editorOpened(Editor editor)
    {
        if (editor != null && editor instanceof CodeEditor)
        {
            CodeEditor codeEditor = (CodeEditor)editor;
            Context context = editor.getContext();
            Node node = context.getNode();
            if (CSSUnderlinesPlugin.isSupportedNode(node))
            {
                codeEditor.addCEToolTipProvider (this);
            }
        }
    }

    /**
     * Only opening matters here, so activation, deactivation and closing are ignored.
     */
    public void editorActivated(Editor editor)
    {
    }
    
    public void editorDeactivated(Editor editor)
    {
    }
    public void editorClosed(Editor editor)
    {
    }
    
    // CEToolTipProvider interface
    
    public String getToolTipText (CodeEditor codeEditor, MouseEvent e, int offset)
    {
        BasicEditorPane editor = codeEditor.getFocusedEditorPane();
        CSSUnderlinesPlugin plugin = CSSUnderlinesPlugin.lookupPlugin(editor);
        // The hover offset goes straight to the focused pane's plugin, and its result is returned
        // as the tooltip text, null included.
        return plugin.lookupTooltip(offset);
    }
    
}
