/* Stand-in for the host's listener to a provider's palette pages. */
package oracle.ide.palette2;

import java.util.Set;

public interface PalettePagesListener
{
    void palettePagesChanged(Set<PalettePage> added, Set<PalettePage> removed, Set<PalettePage> updated);
}
