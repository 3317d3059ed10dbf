/* Stand-in for the host's UpdateMessage: what changed in an observed object, with the objects added or removed. */
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The added and removed lists start empty and are returned live, so a sender fills them after
 * construction.
 */
public class UpdateMessage
{
    public static final int CHILD_ADDED = 1;
    public static final int CHILD_REMOVED = 2;
    public static final int CHILD_RENAMED = 3;
    public static final int OBJECT_OPENED = 4;
    public static final int OBJECT_CLOSING = 5;
    public static final int OBJECT_CLOSED = 6;
    public static final int OBJECT_RENAMED = 7;
    public static final int OBJECT_RELOADED = 8;
    public static final int PROPERTY_SET = 9;
    public static final int ATTRIBUTE_CHANGED = 10;
    public static final int STRUCTURE_CHANGED = 11;
    public static final int OBJECT_SAVED = 12;

    private final int _id;
    private final Object _source;
    private final List _added = new ArrayList();
    private final List _removed = new ArrayList();

    public UpdateMessage(int id, Object source)
    {
        _id = id;
        _source = source;
    }

    public int getMessageID()
    {
        return _id;
    }

    public Object getSource()
    {
        return _source;
    }

    public List getAddObjects()
    {
        return _added;
    }

    public List getRemoveObjects()
    {
        return _removed;
    }
}
