/* Stand-in for the host's DefaultFolder: a DefaultElement whose children are a list of Elements. */
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFolder extends DefaultElement implements Folder
{
    private final List<Element> _children = new ArrayList<Element>();

    public boolean add(Element element)
    {
        return _children.add(element);
    }

    public void removeAll()
    {
        _children.clear();
    }

    public boolean mayHaveChildren()
    {
        return true;
    }

    public Iterator getChildren()
    {
        return new ArrayList<Element>(_children).iterator();
    }
}
