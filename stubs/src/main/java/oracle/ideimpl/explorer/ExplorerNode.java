/* Stand-in for the host's explorer tree node: a DefaultMutableTreeNode over an Element whose child nodes are
   built from Element.getChildren() on first use and synchronized again on reload. */
package oracle.ideimpl.explorer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

public class ExplorerNode extends DefaultMutableTreeNode implements TNode
{
    private boolean _loaded;

    public ExplorerNode(Element element)
    {
        super(element);
    }

    public Element getElement()
    {
        return (Element) getUserObject();
    }

    public boolean isLoaded()
    {
        return _loaded;
    }

    /** Makes the child nodes follow the element's children; a child whose element stays keeps its node
     *  (and, when deep, is synchronized too). */
    public void loadChildren(boolean deep)
    {
        List<ExplorerNode> old = new ArrayList<ExplorerNode>();
        if (children != null)
            for (Object o : children)
                old.add((ExplorerNode) o);
        _loaded = true;
        super.removeAllChildren();
        Element element = getElement();
        Iterator it = element == null ? null : element.getChildren();
        while (it != null && it.hasNext())
        {
            Object child = it.next();
            ExplorerNode node = null;
            for (ExplorerNode o : old)
                if (o.getUserObject() == child)
                    node = o;
            if (node == null)
                node = new ExplorerNode((Element) child);
            else if (deep && node.isLoaded())
                node.loadChildren(true);
            super.add(node);
        }
    }

    private void ensureLoaded()
    {
        if (!_loaded)
            loadChildren(false);
    }

    public int getChildCount()
    {
        ensureLoaded();
        return super.getChildCount();
    }

    public TreeNode getChildAt(int index)
    {
        ensureLoaded();
        return super.getChildAt(index);
    }

    public int getIndex(TreeNode child)
    {
        ensureLoaded();
        return super.getIndex(child);
    }

    public Enumeration children()
    {
        ensureLoaded();
        return super.children();
    }

    public boolean isLeaf()
    {
        Element element = getElement();
        return element == null || (!element.mayHaveChildren() && getChildCount() == 0);
    }

    public String toString()
    {
        Element element = getElement();
        return element == null ? "" : element.getShortLabel();
    }
}
