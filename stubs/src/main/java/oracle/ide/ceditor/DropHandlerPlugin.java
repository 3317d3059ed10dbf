/*
 * Stand-in for the host code editor's drop handler plug-in: installed on a pane, it is the pane's drop
 * target (where there is a display) and hands drags and drops to the subclass.
 */
package oracle.ide.ceditor;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.text.Document;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class DropHandlerPlugin implements EditorPlugin
{
    private BasicEditorPane _pane;
    private DropTarget _oldTarget;

    protected abstract int shouldAllowDrag(DropTargetDragEvent event);

    protected abstract int shouldAllowDrop(DropTargetDropEvent event);

    protected abstract boolean performDrop(DropTargetDropEvent event);

    protected abstract Point getDropLocationToPaint(DropTargetDragEvent event);

    protected void cancelDragEvent(DropTargetEvent event)
    {
    }

    protected BasicEditorPane getEditorPane()
    {
        return _pane;
    }

    protected Document getDocument()
    {
        return _pane.getDocument();
    }

    public void install(BasicEditorPane pane)
    {
        _pane = pane;
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        _oldTarget = pane.getDropTarget();
        pane.setDropTarget(new DropTarget(pane, new DropTargetAdapter()
        {
            public void dragEnter(DropTargetDragEvent e)
            {
                dragOver(e);
            }

            public void dragOver(DropTargetDragEvent e)
            {
                int action = shouldAllowDrag(e);
                if (action == DnDConstants.ACTION_NONE)
                {
                    e.rejectDrag();
                }
                else
                {
                    e.acceptDrag(action & e.getDropAction());
                    Point p = getDropLocationToPaint(e);
                    if (p != null)
                    {
                        _pane.getCaret().setDot(_pane.viewToModel(p));
                    }
                }
            }

            public void dragExit(DropTargetEvent e)
            {
                cancelDragEvent(e);
            }

            public void drop(DropTargetDropEvent e)
            {
                int action = shouldAllowDrop(e);
                if (action == DnDConstants.ACTION_NONE)
                {
                    e.rejectDrop();
                    cancelDragEvent(e);
                    return;
                }
                e.acceptDrop(action & e.getDropAction());
                e.dropComplete(performDrop(e));
            }
        }));
    }

    public void deinstall(BasicEditorPane pane)
    {
        if (!GraphicsEnvironment.isHeadless())
        {
            pane.setDropTarget(_oldTarget);
        }
        _pane = null;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
    }
}
