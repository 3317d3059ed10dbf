/* Stand-in for the host's dialog helpers: the registered URL filters and new URL choosers. */
package oracle.ide.dialogs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Context;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;

public final class DialogUtil
{
    private static final List<DefaultURLFilter> _filters = new CopyOnWriteArrayList<DefaultURLFilter>();

    private DialogUtil()
    {
    }

    public static void addURLFilter(DefaultURLFilter filter)
    {
        _filters.add(filter);
    }

    public static List<DefaultURLFilter> getURLFilters()
    {
        return _filters;
    }

    /** A chooser that starts in the context's project folder. */
    public static URLChooser newURLChooser(Context context)
    {
        URLChooser chooser = new URLChooser();
        if (context != null && context.getProject() != null)
        {
            chooser.setSelectedURL(context.getProject().getBaseDirectory());
        }
        return chooser;
    }
}
