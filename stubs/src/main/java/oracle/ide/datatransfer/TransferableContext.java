/* Stand-in for the host's transferable context: the element of a Context carried by a drag (or a copy). */
package oracle.ide.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;

public class TransferableContext
{
    public static final DataFlavor contextFlavor =
        new DataFlavor(TransferableContext.class, "IDE context");

    private final List<Object> _elements = new ArrayList<Object>();

    public TransferableContext(Context context)
    {
        Object element = context.getElement() != null? context.getElement(): context.getNode();
        if (element != null)
        {
            _elements.add(element);
        }
    }

    public int size()
    {
        return _elements.size();
    }

    public Object get(int index)
    {
        return _elements.get(index);
    }
}
