/* Stand-in for the host's component palette page: a named list of items, each added by a palette wizard. */
package oracle.ide.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.model.DefaultElement;

/**
 * addPaletteItem keeps items in call order and drops the icon and data arguments; getItems and
 * getChildren hand out copies, so callers never change the page's list.
 */
public class PalettePage extends DefaultElement
{
    /** One item of the page. */
    public static class Item
    {
        public final String category;
        public final String location;
        public final boolean userDefined;
        public final String tooltip;
        public final String name;
        public final String type;

        Item(String category, String location, boolean userDefined, String tooltip, String name, String type)
        {
            this.category = category;
            this.location = location;
            this.userDefined = userDefined;
            this.tooltip = tooltip;
            this.name = name;
            this.type = type;
        }

        public String toString()
        {
            return name;
        }
    }

    private final String _name;
    private final List<Item> _items = new ArrayList<Item>();

    public PalettePage(String name)
    {
        _name = name;
    }

    public synchronized Item addPaletteItem(String category, String location, boolean userDefined, String tooltip,
                                            String name, String type, Icon icon, Object data)
    {
        Item item = new Item(category, location, userDefined, tooltip, name, type);
        _items.add(item);
        return item;
    }

    public synchronized List<Item> getItems()
    {
        return new ArrayList<Item>(_items);
    }

    public String getShortLabel()
    {
        return _name;
    }

    public boolean mayHaveChildren()
    {
        return true;
    }

    public Iterator getChildren()
    {
        return Collections.unmodifiableList(getItems()).iterator();
    }
}
