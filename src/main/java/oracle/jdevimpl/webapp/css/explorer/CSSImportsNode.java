package oracle.jdevimpl.webapp.css.explorer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultElement;

/**
 * Imports folder in the explorer: one CSSImportNode per @import of the style sheet.
 */
public class CSSImportsNode extends DefaultElement
{
    private CSSExplorer _explorer;
    private ArrayList _children;

    public CSSImportsNode(CSSExplorer explorer)
    {
        _explorer = explorer;
    }

    public Icon getIcon()
    {
        return CSSExplorerArb.getIcon(3);
    }

    public String getShortLabel()
    {
        return CSSExplorerArb.getString(13);
    }

    public boolean mayHaveChildren()
    {
        return hasChildren();
    }

    public boolean hasChildren()
    {
        return _children != null && !_children.isEmpty();
    }

    public Iterator getChildren()
    {
        if (_children == null)
            return null;

        return _children.iterator();
    }

    /**
     * Drops the imports of the previous pass: collapses the tree node, then releases and empties
     * the list (created on the first call).
     */
    public void startDocument()
    {
        if (_children == null)
        {
            _children = new ArrayList();
            return;
        }

        TNode theNode = _explorer.findTNode(this);
        if (theNode != null)
            _explorer.collapse(theNode, true);

        CSSExplorerNode.releaseAndEmptyNodes(_children);
    }

    public void importStyle(String uri, int startOffset, int endOffset)
    {
        _children.add(new CSSImportNode(_explorer, uri, startOffset, endOffset));
    }

    /**
     * Reloads the tree node so that it shows the new imports.
     */
    public void endDocument()
    {
        TNode theNode = _explorer.findTNode(this);
        if (theNode != null)
            _explorer.getTreeModel().reload(theNode);
    }

    public void release()
    {
        CSSExplorerNode.releaseAndEmptyNodes(_children);
    }
}
