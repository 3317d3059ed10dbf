/* Stand-in for the host's DefaultPalettePage: a page holding groups, each of sections of items. */
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the name is kept from the constructor; getItem searches groups, then their sections, in
 * insertion order over copies and returns the first match.
 */
public class DefaultPalettePage implements PalettePage
{
    private final String _name;
    private final List<DefaultPaletteGroup> _groups = new ArrayList<DefaultPaletteGroup>();

    public DefaultPalettePage(String name, String description, String icon, String pageId, String pageEditor,
                              String projectConfiguration, List<String> showForTypes,
                              List<String> technologyScopes, String type, Object data)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public synchronized void addGroup(DefaultPaletteGroup group)
    {
        _groups.add(group);
    }

    public synchronized void removeGroup(DefaultPaletteGroup group)
    {
        _groups.remove(group);
    }

    public synchronized List<DefaultPaletteGroup> getGroups()
    {
        return new ArrayList<DefaultPaletteGroup>(_groups);
    }

    /** The item with the id in any section of the page, or null. */
    public PaletteItem getItem(String itemId)
    {
        for (DefaultPaletteGroup group: getGroups())
        {
            for (DefaultPaletteSection section: group.getSections())
            {
                PaletteItem item = section.getItem(itemId);
                if (item != null)
                {
                    return item;
                }
            }
        }
        return null;
    }

    public String toString()
    {
        return _name;
    }
}
