/*
 * Stand-in for the host's ArrayResourceBundle: a ResourceBundle whose entries are an Object array
 * indexed by int ids (the ResourceBundle key of an entry is its index as a string).
 */
package oracle.ide.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ArrayResourceBundle extends ResourceBundle
{
    public ArrayResourceBundle()
    {
    }

    /** The entries, by index. Subclasses return their contents array. */
    protected Object[] getContents()
    {
        return new Object[0];
    }

    public String getStringImpl(int id)
    {
        return (String) getContents()[id];
    }

    public char getCharImpl(int id)
    {
        Object o = getContents()[id];
        return o instanceof Character? (Character) o: o.toString().charAt(0);
    }

    public Integer getIntegerImpl(int id)
    {
        Object o = getContents()[id];
        return o instanceof Integer? (Integer) o: Integer.valueOf(o.toString());
    }

    /** The image resource whose name is entry id, relative to the bundle's class; null if not found. */
    public Icon getIconImpl(int id)
    {
        Object o = getContents()[id];
        if (o instanceof Icon)
        {
            return (Icon) o;
        }
        URL url = getClass().getResource(o.toString());
        return url == null? null: new ImageIcon(url);
    }

    public String formatImpl(int id, Object[] args)
    {
        return MessageFormat.format(getStringImpl(id), args);
    }

    public String formatImpl(int id, Object arg)
    {
        return formatImpl(id, new Object[] { arg });
    }

    public String formatImpl(int id, Object arg1, Object arg2)
    {
        return formatImpl(id, new Object[] { arg1, arg2 });
    }

    public String formatImpl(int id, Object arg1, Object arg2, Object arg3)
    {
        return formatImpl(id, new Object[] { arg1, arg2, arg3 });
    }

    protected Object handleGetObject(String key)
    {
        try
        {
            int id = Integer.parseInt(key);
            Object[] contents = getContents();
            return id >= 0 && id < contents.length? contents[id]: null;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public Enumeration<String> getKeys()
    {
        Vector<String> keys = new Vector<String>();
        for (int i = 0; i < getContents().length; i++)
        {
            keys.add(String.valueOf(i));
        }
        if (parent != null)
        {
            for (String key: Collections.list(parent.getKeys()))
            {
                if (!keys.contains(key))
                {
                    keys.add(key);
                }
            }
        }
        return keys.elements();
    }
}
