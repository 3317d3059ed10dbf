/* Stand-in for the host's PalettePages: the pages one provider gives for a context. */
package oracle.ide.palette2;

import java.util.Collection;

public abstract class PalettePages
{
    public abstract Collection<PalettePage> getPages();

    public abstract PaletteItem getItem(String providerId, String itemId);

    public abstract void addPalettePagesListener(PalettePagesListener listener);

    public abstract void removePalettePagesListener(PalettePagesListener listener);
}
