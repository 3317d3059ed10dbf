/* Stand-in for the host's palette group: a named list of sections of a page. */
package oracle.ide.palette2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only the name is kept from the constructor; getSections returns a copy in insertion order.
 */
public class DefaultPaletteGroup
{
    private final String _name;
    private final List<DefaultPaletteSection> _sections = new ArrayList<DefaultPaletteSection>();

    public DefaultPaletteGroup(String name, String description, String icon, String id, String pageEditor,
                               String projectConfiguration, List<String> showForTypes,
                               List<String> technologyScopes, String type)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public synchronized void addSection(DefaultPaletteSection section)
    {
        _sections.add(section);
    }

    public synchronized Collection<DefaultPaletteSection> getSections()
    {
        return new ArrayList<DefaultPaletteSection>(_sections);
    }

    public String toString()
    {
        return _name;
    }
}
