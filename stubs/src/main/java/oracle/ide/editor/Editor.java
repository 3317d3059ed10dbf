/* Stand-in for the host's Editor: a View that edits the node of its Context. */
package oracle.ide.editor;

import oracle.ide.Context;
import oracle.ide.view.View;

public abstract class Editor implements View
{
    private Context _context;

    public Context getContext()
    {
        return _context;
    }

    public void setContext(Context context)
    {
        _context = context;
    }
}
