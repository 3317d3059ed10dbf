/* Stand-in for the host editor's read-only list model over an array. */
package oracle.javatools.editor.insight;

import javax.swing.AbstractListModel;

public class ReadOnlyListModel extends AbstractListModel
{
    private final Object[] _items;

    public ReadOnlyListModel(Object[] items)
    {
        _items = items != null? items: new Object[0];
    }

    public int getSize()
    {
        return _items.length;
    }

    public Object getElementAt(int index)
    {
        return _items[index];
    }
}
