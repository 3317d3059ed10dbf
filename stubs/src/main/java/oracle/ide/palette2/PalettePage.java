/* Stand-in for the host's palette page: named groups of items shown for some file types. */
package oracle.ide.palette2;

import java.util.List;

public interface PalettePage
{
    String getName();

    List<DefaultPaletteGroup> getGroups();
}
