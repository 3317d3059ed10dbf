/* Stand-in for the host's palette section: a named list of items inside a group. */
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the name; getItem returns the first item in insertion order whose non-null id equals
 * the given one.
 */
public class DefaultPaletteSection
{
    private final String _name;
    private final List<PaletteItem> _items = new ArrayList<PaletteItem>();

    public DefaultPaletteSection()
    {
        this(null, null);
    }

    public DefaultPaletteSection(String name, String id)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public synchronized void addItem(PaletteItem item)
    {
        _items.add(item);
    }

    public synchronized void removeItem(PaletteItem item)
    {
        _items.remove(item);
    }

    /** The item with the id, or null. */
    public synchronized PaletteItem getItem(String itemId)
    {
        for (PaletteItem item: _items)
        {
            if (item.getItemId() != null && item.getItemId().equals(itemId))
            {
                return item;
            }
        }
        return null;
    }

    public synchronized List<PaletteItem> getItems()
    {
        return new ArrayList<PaletteItem>(_items);
    }

    public String toString()
    {
        return _name == null? "": _name;
    }
}
