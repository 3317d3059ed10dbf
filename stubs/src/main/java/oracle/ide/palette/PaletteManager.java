/*
 * Stand-in for the host's component palette manager: the user's page, and the wizards that add an
 * item of a type to a palette page, run with a context whose element is that page.
 */
package oracle.ide.palette;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ide.Context;
import oracle.ide.Ide;

public class PaletteManager
{
    private static final PaletteManager INSTANCE = new PaletteManager();
    private final Map<String, Invokable> _wizards = new ConcurrentHashMap<String, Invokable>();
    private final PalettePage _userPage = new PalettePage("My Components");

    public static PaletteManager getPaletteManager()
    {
        return INSTANCE;
    }

    public void registerPaletteWizard(String type, Invokable wizard)
    {
        _wizards.put(type, wizard);
    }

    public Set<String> getPaletteWizardTypes()
    {
        return new TreeSet<String>(_wizards.keySet());
    }

    /** The page the user adds items to. */
    public PalettePage getUserPage()
    {
        return _userPage;
    }

    public Invokable getPaletteWizard(String type)
    {
        return _wizards.get(type);
    }

    /** Runs the wizard of the type to add an item to the page; false if there is none or it was cancelled. */
    public boolean addPaletteItem(String type, PalettePage page)
    {
        Invokable wizard = getPaletteWizard(type);
        if (wizard == null)
        {
            return false;
        }
        Context context = new Context();
        context.setElement(page);
        context.setProject(Ide.getActiveProject());
        return wizard.invoke(context, new String[0]);
    }
}
