/* Stand-in for the host's drag-and-drop helpers: the transferable of a drag or drop event. */
package oracle.javatools.dnd;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

public final class DndUtils
{
    private DndUtils()
    {
    }

    /** The event's transferable, or null for an event that carries none (drag exit). */
    public static Transferable getTransferable(DropTargetEvent event)
    {
        if (event instanceof DropTargetDropEvent)
        {
            return ((DropTargetDropEvent) event).getTransferable();
        }
        if (event instanceof DropTargetDragEvent)
        {
            return ((DropTargetDragEvent) event).getTransferable();
        }
        return null;
    }
}
