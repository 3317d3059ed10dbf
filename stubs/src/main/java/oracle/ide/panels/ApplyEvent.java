/* Stand-in for the host's preferences apply event: its source is the dialog's TraversableContext. */
package oracle.ide.panels;

import java.util.EventObject;

public class ApplyEvent extends EventObject
{
    public ApplyEvent(TraversableContext context)
    {
        super(context);
    }
}
