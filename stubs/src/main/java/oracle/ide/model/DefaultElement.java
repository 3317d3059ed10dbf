/* Stand-in for the host's DefaultElement: a plain Element with attributes and no children; subclasses give labels and children. */
package oracle.ide.model;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.Icon;

public class DefaultElement implements Element
{
    private final Attributes _attributes = new DefaultAttributes();

    public String getShortLabel()
    {
        return "";
    }

    public String getLongLabel()
    {
        return getShortLabel();
    }

    public String getToolTipText()
    {
        return getLongLabel();
    }

    public Icon getIcon()
    {
        return null;
    }

    public Object getData()
    {
        return this;
    }

    public Attributes getAttributes()
    {
        return _attributes;
    }

    public boolean mayHaveChildren()
    {
        return false;
    }

    public Iterator getChildren()
    {
        return Collections.emptyIterator();
    }

    public String toString()
    {
        return getShortLabel();
    }
}
