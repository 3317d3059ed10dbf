/* Stand-in for the host's palette event: an action on the palette, with the item (or window) as source. */
package oracle.ide.palette2;

import java.util.EventObject;

public class PaletteEvent extends EventObject
{
    /** The action of choosing an item so that it is created in the current editor. */
    public static final String ITEM_DEFAULTCREATE = "PALETTE2_ITEM_DEFAULTCREATE";

    private final String _action;

    public PaletteEvent(Object source, String action)
    {
        super(source);
        _action = action;
    }

    public String getAction()
    {
        return _action;
    }
}
