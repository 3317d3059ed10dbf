package oracle.jdevimpl.webapp.css.explorer;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultElement;

/**
 * Contains the main nodes of the explorer - the errors, the imports and the selectors nodes.
 */
public class CSSNode extends DefaultElement
{
    /**
     * Creates the node.
     * @param explorer the explorer
     */
    public CSSNode(CSSExplorer explorer)
    {
        // The explorer is used to create child nodes and to find and refresh this node's tree
        // node.
        _explorer = explorer;
    }
    
    /** returns true */
    public boolean mayHaveChildren()
    {
        return true;
    }
    
    /**
     * Returns the children of this node.
     */
    public Iterator getChildren()
    {
        // Returns null, not an empty iterator, until startDocument has created the child list.
        if(_children == null)
            {
            return null;
            }
        else
            {
            return _children.iterator();
            }
    }
    
    /**
     * Releases this node from its document.
     */
    public void release()
    {
        // Each child is released and the field cleared, so the next getter call creates a fresh
        // node; the child list is dropped with them, so the next startDocument starts it empty.
        if(_errorsNode != null)
            {
            _errorsNode.release();
            _errorsNode = null;            
            }
        if(_importsNode != null)
            {
            _importsNode.release();
            _importsNode = null;
            }
        if(_selectorsNode != null)
            {
            _selectorsNode.release();
            _selectorsNode = null;
            }
        _children = null;
    }

    /** Creates the children list of this node */
    public void startDocument()
    {
        // The list is kept across documents; update() adds or removes the fixed child nodes in it.
        if(_children == null)
            {
            _children = new ArrayList();            
            }
    }
    
    /**
     * update() runs first so the selectors node is already in the child list when expand() looks
     * up its tree node.
     */
    public void endDocument()
    {
        update();
        expand();
    }
    
    /**
     * Created on first request; update() shows it only while it reports errors.
     */
    public CSSErrorsNode getErrorsNode()
    {
        if(_errorsNode == null)
            {
            _errorsNode = new CSSErrorsNode(_explorer);
            }
        return _errorsNode;
    }
    
    /**
     * Created on first request; update() shows it only while it has children.
     */
    public CSSImportsNode getImportsNode()
    {
        if(_importsNode == null)
            {
            _importsNode = new CSSImportsNode(_explorer);
            }
        return _importsNode;
    }
    
    /**
     * Created on first request; once created it always appears among the children.
     */
    public CSSSelectorsNode getSelectorsNode()
    {
        if(_selectorsNode == null)
            {
            _selectorsNode = new CSSSelectorsNode(_explorer);
            }
        return _selectorsNode;
    }
    
    /**
     * Expands the selectors node and its subtree. Does nothing if that node was never created or
     * is not yet in the tree.
     */
    protected void expand()
    {
        if(_selectorsNode != null)
            {
            TNode tNode = _explorer.findTNode(_selectorsNode);
            if(tNode != null)
                {
                _explorer.expand(tNode, true);
                }
            }
    }
    
    /**
     * Keeps the child list in the order errors, imports, selectors. Requires startDocument to have
     * run, since _children is used without a null check.
     */
    private void update()
    {
        boolean changed = false;
        int index = 0;
        
        if(_errorsNode != null)
            {
            if(_errorsNode.hasErrors())
                {
                if(!_children.contains(_errorsNode))
                    {
                    // The errors node goes at the front.
                    _children.add(index, _errorsNode);
                    changed = true;
                    }
                // index moves past the errors node, new or kept, so an imports node added in this
                // pass lands right after it.
                index++;
                }
            else if(_children.contains(_errorsNode))
                {
                _children.remove(_errorsNode);
                changed = true;                
                }
            }
        if(_importsNode != null)
            {
            if(!_importsNode.hasChildren())
                {
                if(_children.contains(_importsNode))
                    {
                    changed = true;                    
                    _children.remove(_importsNode);
                    }
                }
            else
                {
                if(!_children.contains(_importsNode))
                    {
                    changed = true;                    
                    _children.add(index++, _importsNode);
                    }
                }
            }
        if(_selectorsNode != null)
            {
            if(!_children.contains(_selectorsNode))
                {
                changed = true;
                // The selectors node is appended, so it stays after errors and imports.
                _children.add(_selectorsNode);
                }
            }
        // The tree node is refreshed only when the list actually changed, and only if this node is
        // currently shown.
        if(changed)
            {
            TNode theNode = _explorer.findTNode(this);
            if(theNode != null)
                {
                _explorer.refresh(theNode);
                }
            }
    }
    
    private CSSExplorer  _explorer;
    private CSSErrorsNode _errorsNode;
    private CSSImportsNode _importsNode;
    private CSSSelectorsNode _selectorsNode;
    private ArrayList _children;
}
