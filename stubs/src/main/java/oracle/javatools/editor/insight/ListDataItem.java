/* Stand-in for the host editor's insight list item: a name, its text and icon; items sort by name. */
package oracle.javatools.editor.insight;

import javax.swing.Icon;

public abstract class ListDataItem implements Comparable
{
    public abstract String getName();

    public abstract Icon getIcon();

    public abstract String getDisplayText();

    public Object getValue()
    {
        return null;
    }

    public int compareTo(Object other)
    {
        String a = getName();
        String b = ((ListDataItem) other).getName();
        int c = String.CASE_INSENSITIVE_ORDER.compare(a, b);
        return c != 0? c: a.compareTo(b);
    }

    public String toString()
    {
        return getDisplayText();
    }
}
