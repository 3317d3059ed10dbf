/* Stand-in for the host's palette manager: the registered page providers and the one palette window. */
package oracle.ide.palette2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The window is made lazily once under the lock, and the provider list is returned live.
 */
public class PaletteManager
{
    private static final PaletteManager INSTANCE = new PaletteManager();
    private final List<PalettePageProvider> _providers = new CopyOnWriteArrayList<PalettePageProvider>();
    private PaletteWindow _window;

    public static PaletteManager getPaletteManager()
    {
        return INSTANCE;
    }

    public void registerPalettePageProvider(PalettePageProvider provider)
    {
        _providers.add(provider);
    }

    public List<PalettePageProvider> getPalettePageProviders()
    {
        return _providers;
    }

    public synchronized PaletteWindow getPaletteWindow()
    {
        if (_window == null)
        {
            _window = new PaletteWindow();
        }
        return _window;
    }
}
