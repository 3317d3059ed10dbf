/* Stand-in for the host's ViewEvent: a view was activated, deactivated or closed. */
package oracle.ide.view;

import java.util.EventObject;

public class ViewEvent extends EventObject
{
    public ViewEvent(View view)
    {
        super(view);
    }

    public View getView()
    {
        return (View) getSource();
    }
}
