/* Stand-in for the host's palette page provider: gives the pages for a context, or null for none. */
package oracle.ide.palette2;

import oracle.ide.Context;

public abstract class PalettePageProvider
{
    public abstract PalettePages createPalettePages(Context context);
}
