/*
 * Stand-in for the host's ListStructure: a list of values (strings, HashStructures) inside a
 * HashStructure; adding or removing tells the listeners of the structure that holds it.
 */
package oracle.javatools.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListStructure extends AbstractList<Object>
{
    private final List<Object> _values = new ArrayList<Object>();
    HashStructure _parent;

    public static ListStructure newInstance()
    {
        return new ListStructure();
    }

    public Object get(int index)
    {
        return _values.get(index);
    }

    public int size()
    {
        return _values.size();
    }

    public void add(int index, Object value)
    {
        HashStructure.adopt(value, _parent);
        _values.add(index, value);
        modCount++;
        HashStructure.changed(_parent);
    }

    public Object remove(int index)
    {
        Object old = _values.remove(index);
        modCount++;
        HashStructure.changed(_parent);
        return old;
    }

    public Object set(int index, Object value)
    {
        HashStructure.adopt(value, _parent);
        Object old = _values.set(index, value);
        HashStructure.changed(_parent);
        return old;
    }
}
