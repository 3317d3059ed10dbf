/*
 * Stand-in for the host's HashStructure: named values (strings, booleans kept as strings, nested
 * HashStructures and ListStructures); a change made anywhere in it tells the listeners of its root.
 */
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HashStructure
{
    private final Map<String, Object> _values = new LinkedHashMap<String, Object>();
    private final List<StructureChangeListener> _listeners =
        new CopyOnWriteArrayList<StructureChangeListener>();
    private HashStructure _parent;

    public static HashStructure newInstance()
    {
        return new HashStructure();
    }

    public String getString(String key)
    {
        Object value = _values.get(key);
        return value instanceof String? (String) value: null;
    }

    public String getString(String key, String defaultValue)
    {
        String value = getString(key);
        return value == null? defaultValue: value;
    }

    /** Stores the value; a null value removes the key. */
    public void putString(String key, String value, boolean notify)
    {
        if (value == null)
        {
            _values.remove(key);
        }
        else
        {
            _values.put(key, value);
        }
        if (notify)
        {
            changed(this);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        String value = getString(key);
        return value == null? defaultValue: Boolean.parseBoolean(value);
    }

    public void putBoolean(String key, boolean value)
    {
        putString(key, String.valueOf(value), true);
    }

    public ListStructure getListStructure(String key)
    {
        Object value = _values.get(key);
        return value instanceof ListStructure? (ListStructure) value: null;
    }

    public void putListStructure(String key, ListStructure list)
    {
        adopt(list, this);
        _values.put(key, list);
        changed(this);
    }

    public void putHashStructure(String key, HashStructure hash)
    {
        adopt(hash, this);
        _values.put(key, hash);
        changed(this);
    }

    public Set<String> keySet()
    {
        return _values.keySet();
    }

    public Object get(String key)
    {
        return _values.get(key);
    }

    /** Copies every value of this structure, nested ones deeply, into target; returns target. */
    public HashStructure copyTo(HashStructure target)
    {
        for (Map.Entry<String, Object> e: _values.entrySet())
        {
            Object value = copy(e.getValue());
            adopt(value, target);
            target._values.put(e.getKey(), value);
        }
        changed(target);
        return target;
    }

    public void addStructureChangeListener(StructureChangeListener listener)
    {
        _listeners.add(listener);
    }

    public boolean equals(Object o)
    {
        return o instanceof HashStructure && ((HashStructure) o)._values.equals(_values);
    }

    public int hashCode()
    {
        return _values.hashCode();
    }

    private static Object copy(Object value)
    {
        if (value instanceof HashStructure)
        {
            return ((HashStructure) value).copyTo(new HashStructure());
        }
        if (value instanceof ListStructure)
        {
            List<Object> items = new ArrayList<Object>();
            for (Object item: (ListStructure) value)
            {
                items.add(copy(item));
            }
            ListStructure list = new ListStructure();
            list.addAll(items);
            return list;
        }
        return value;
    }

    /** Makes parent the holder of a nested structure, so that its changes reach the root. */
    static void adopt(Object value, HashStructure parent)
    {
        if (value instanceof HashStructure)
        {
            ((HashStructure) value)._parent = parent;
        }
        else if (value instanceof ListStructure)
        {
            ((ListStructure) value)._parent = parent;
        }
    }

    /** Tells the listeners of hash's root (and of each structure on the way) of a change. */
    static void changed(HashStructure hash)
    {
        for (HashStructure h = hash; h != null; h = h._parent)
        {
            for (StructureChangeListener l: h._listeners)
            {
                l.structureValuesChanged(new StructureChangeEvent(h));
            }
        }
    }
}
