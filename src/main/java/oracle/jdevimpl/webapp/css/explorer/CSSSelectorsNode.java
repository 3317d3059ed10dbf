/*
 * Holds the selectors collected from one parse and turns them into explorer child nodes, laid out
 * by the current categorization and grouping. A parse runs as startDocument, which drops old
 * children and clears the list, then setSelector once per rule, then endDocument, which reloads
 * the tree node. Children are built lazily in getChildren and rebuilt at once when
 * setGroupSelectors or setCategorization change a setting. Element and type categorization have
 * their own layouts, and every other value gives a flat list in document order. The three type
 * folders are kept between rebuilds and emptied instead of recreated.
 */
package oracle.jdevimpl.webapp.css.explorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.DefaultFolder;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.buffer.TextBuffer;

import org.w3c.css.sac.Selector;

/** Selectors node in the explorer */
public class CSSSelectorsNode extends DefaultElement
{
    /** Selectors have no categorization. */
    public static final int NO_CATEGORIZATION = 1;
    /** Selectors are sorted by refered HTML element. */    
    public static final int ELEMENT_CATEGORIZATION = 2;
    /** Selectors are categorized (divided) by context of HTML element. */    
    public static final int CONTEXT_CATEGORIZATION = 3;
    /** Selectors are categorized by their type - class, id or element. */    
    public static final int TYPE_CATEGORIZATION = 4;
    
    /**
     * Creates the node.
     * @param explorer the explorer
     */
    public CSSSelectorsNode(CSSExplorer explorer)
    {
        // Both settings are copied from the explorer when the node is created, replacing the field
        // defaults; later changes arrive through the setters.
        _explorer = explorer;
        _groupSelectors = !explorer.getUngroupSelectors();
        _categorization = explorer.getCategorization();
    }
    
    public Icon getIcon()
    {
        return CSSExplorerArb.getIcon(2);
    }
    
    public String getShortLabel()
    {
        return CSSExplorerArb.getString(12);
    }
    
    /** 
     *  Returns true if any selectors exist. 
     */
    @Override
    public boolean mayHaveChildren()
    {
        // The tree may call this before getChildren builds anything, so the answer depends on the
        // collected selectors, not on the child list.
        if(_selectors == null)
            {
            return false;
            }
        else
            {
            return !_selectors.isEmpty();
            }
    }
    
    /**
     *  Returns all children - selector nodes. 
     */
    @Override
    public Iterator getChildren()
    {
        // Children are built lazily and rebuilt after any setting change; before the first
        // startDocument the selector list is empty.
        if(_children == null)
            {
            // _children is null after startDocument or a release of its contents, so the first
            // request after a parse rebuilds the nodes from the current selector list.
            updateChildren();
            }
        
        return _children.iterator();
    }
    
    /**
     * Releases this node from its document.
     */
    public void release()
    {
        // Clears the collected selectors and empties the type folders; the folder objects
        // themselves are kept for reuse.
        releaseSelectors();
        
        if(_idFolder != null)
            {
            _idFolder.removeAll();
            }
        if(_elementFolder != null)
            {
            _elementFolder.removeAll();
            }
        if(_classFolder != null)
            {
            _classFolder.removeAll();
            }
    }

    /**
     *  Sets the grouping of selectors comma separated. 
     */
    public void setGroupSelectors(boolean group)
    {
        // Returning early avoids rebuilding the children and reloading the tree when the setting
        // is unchanged.
        if(_groupSelectors == group)
            {
            //  no changes
            return;
            }
        
        _groupSelectors = group;
        // The old child list is dropped before the rebuild, so updateChildren always starts from
        // an empty list.
        _children = null;
        updateChildren();
        updateNode();
    }
    
    /**
     *  Sets the categorization of node. 
     */
    public void setCategorization(int categorization)
    {
        if(_categorization == categorization)
            {
            //  no changes
            return;
            }

            
        // Any value is stored, but only ELEMENT_CATEGORIZATION and TYPE_CATEGORIZATION get their
        // own layout; the others, such as CONTEXT_CATEGORIZATION, fall to the flat list in
        // updateChildren.
        _categorization = categorization;
        _children = null;
        updateChildren();
        updateNode();
    }
    
    public int getCategorization()
    {
        return _categorization;
    }

    /**
     * Releases the children of this node and prepares the selectors list.
     */
    public void startDocument()
    {
        // Nodes from the previous parse are released before the list is dropped, so their
        // declaration models do not outlive the document.
        CSSExplorerNode.releaseAndEmptyNodes(_children);
        _children = null;
        
        if(_selectors == null)
            {
            _selectors = new ArrayList<SelectorWithPosition>();          
            }
        else
            {
            releaseSelectors();            
            }
    }
    
    public void  setSelector(List<Selector> selector, int startOffset, int endOffset)
    {
        // Each call records one rule. A rule such as "h1, h2 {}" is passed as a list of two
        // selectors that share the rule's start and end offsets.
        _selectors.add(new SelectorWithPosition(selector, startOffset, endOffset));                    
    }
    
    public void endDocument()
    {
        // The children are not built here; reloading the tree node makes the tree ask getChildren
        // again, and that call rebuilds them.
        updateNode();
    }

    protected OffsetMark  getOffset(int line, int column)
    {
        if(line < 0 || column < 0)
            {
            return null;
            }
        
        TextBuffer buffer = _explorer.getTextBuffer();
        LineMap lineMap = buffer.getLineMap();
        
        return buffer.addOffsetMark(lineMap.getLineStartOffset(line - 1) + column - 1);
    }
    
    private void releaseSelectors()
    {
        if(_selectors == null)
            {
            return;
            }
        
        // The list object is kept and only emptied, so setSelector can add to it without a null
        // check.
        _selectors.clear();
    }

    private void  updateChildren()
    {
        switch(_categorization)
            {
        case (ELEMENT_CATEGORIZATION):
            updateElementChildren();
            break;
            
        case (TYPE_CATEGORIZATION):
            updateTypeChildren();
            break;
            
        default:
            // Both NO_CATEGORIZATION and CONTEXT_CATEGORIZATION end up here.
            updateDefaultChildren();                
            }
    }
    
    private void  updateDefaultChildren()
    {
        _children = new ArrayList();
        
        if(_selectors != null)
            {
            // Rules are sorted by start offset, so the flat list follows the order in which rules
            // appear in the document.
            Collections.sort(_selectors, new SelectorComparator());
            }
        
        if(_groupSelectors)
            {
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                
                // Grouping on gives one node per rule, labelled with all of its selectors joined
                // by commas.
                CSSSelectorNode node = new CSSSelectorGroupNode(_explorer, posSel);
                _children.add(node);
                }            
            }
        else
            {     
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                List<Selector> list = posSel.selector;
                for(int item = 0; item < list.size(); item++)
                    {
                    // Grouping off gives one node per selector; for "h1, h2 {}" both nodes share
                    // the same position and so span the same rule.
                    CSSSelectorNode node = new CSSSelectorNode(_explorer, list.get(item), posSel);                    
                    _children.add(node);
                    }
                }            
            }
        }

    private void  updateTypeChildren()
    {
        // The folders are reused across rebuilds, so they are emptied before being refilled.
        _children = new ArrayList();
        
        if(_classFolder == null)
            {
            _classFolder = new ClassFolderNode();
            }
        else
            {
            _classFolder.removeAll();
            }

        if(_idFolder == null)
            {
            _idFolder = new IDFolderNode();
            }
        else
            {
            _idFolder.removeAll();
            }

        if(_elementFolder == null)
            {
            _elementFolder = new ElementFolderNode();
            }
        else
            {
            _elementFolder.removeAll();
            }
        
        if(_groupSelectors)
            {
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                
                CSSSelectorNode node = new CSSSelectorGroupNode(_explorer, posSel);
                
                // getSelectorType only returns the three constants, so every node lands in one of
                // the folders.
                switch(node.getSelectorType())
                    {
                case CSSSelectorNode.CLASS_SELECTOR:
                    _classFolder.add(node);
                    break;
                    
                case CSSSelectorNode.ELEMENT_SELECTOR:
                    _elementFolder.add(node);
                    break;

                case CSSSelectorNode.ID_SELECTOR:
                    _idFolder.add(node);
                    break;
                    }
                }            
            }
        else
            {     
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                List<Selector> list = posSel.selector;
                for(int item = 0; item < list.size(); item++)
                    {
                    CSSSelectorNode node = new CSSSelectorNode(_explorer, list.get(item), posSel);                    
                    
                    switch(node.getSelectorType())
                        {
                    case CSSSelectorNode.CLASS_SELECTOR:
                        _classFolder.add(node);
                        break;
                        
                    case CSSSelectorNode.ELEMENT_SELECTOR:
                        _elementFolder.add(node);
                        break;
                        
                    case CSSSelectorNode.ID_SELECTOR:
                        _idFolder.add(node);
                        break;
                        }
                    }
                }            
            }

        
        // Folders are always added in the order element, class, id, even when a folder is empty.
        _children.add(_elementFolder);
        _children.add(_classFolder);
        _children.add(_idFolder);        
        }
    
    private void  updateElementChildren()
    {
        _children = new ArrayList();  
        // Folders are keyed by the lower-cased element name, so "DIV" and "div" share one folder,
        // labelled with the spelling seen first.
        HashMap elementsGroups = new HashMap(20);
        ArrayList directChildren = new ArrayList();
        
        if(_groupSelectors)
            {
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                
                CSSSelectorNode node = new CSSSelectorGroupNode(_explorer, posSel);
                String elName = node.getElement();
                
                if(elName == null)
                    {
                    // Selectors with no element name, such as ".x" or "*", are listed directly
                    // under this node rather than in a folder.
                    directChildren.add(node);            
                    continue;
                    }
                
                ElementGroupFolderNode elGroup = (ElementGroupFolderNode)elementsGroups.get(elName.toLowerCase());
                
                if(elGroup == null)
                    {
                    elGroup = new ElementGroupFolderNode(elName);
                    // Folders are appended on first sight, so they follow the order of the
                    // selector list.
                    _children.add(elGroup);
                    elementsGroups.put(elName.toLowerCase(), elGroup);                                        
                    }
                
                elGroup.add(node);
                }            
            }
        else
            {     
            for(int i = 0, length = _selectors.size(); i < length; i++)
                {
                SelectorWithPosition posSel = _selectors.get(i);
                List<Selector> list = posSel.selector;
                for(int item = 0; item < list.size(); item++)
                    {
                    CSSSelectorNode node = new CSSSelectorNode(_explorer, list.get(item), posSel);
                    String elName = node.getElement();
                
                    if(elName == null)
                        {
                        directChildren.add(node);                            
                        continue;
                        }
                    
                    ElementGroupFolderNode elGroup = (ElementGroupFolderNode)elementsGroups.get(elName.toLowerCase());
                    
                    if(elGroup == null)
                        {
                        elGroup = new ElementGroupFolderNode(elName);
                        _children.add(elGroup);
                        elementsGroups.put(elName.toLowerCase(), elGroup);                                        
                        }
                    
                    elGroup.add(node);                        
                    }
                }            
            }
        
        // The ungrouped nodes come after all element folders.
        _children.addAll(directChildren);
    }
    
    private void  updateNode()
    {
        // Nothing happens if the node is not shown in the tree yet. Otherwise the tree model is
        // reloaded from this node so it re-reads the children, then the node is refreshed.
        TNode theNode = _explorer.findTNode(this);
        
        if(theNode != null)
            {
            // update node childrens
            _explorer.getTreeModel().reload(theNode);
            _explorer.refresh(theNode);            
            }
    }
    
    /**
     * One parsed rule: its comma-separated selectors and the start and end offsets of the whole
     * rule. The start offset is both the sort key and the rule position that selector nodes use.
     */
    static final class SelectorWithPosition
    {
        SelectorWithPosition(List<Selector> selector, int startOffset, int endOffset)
        {
            this.selector = selector;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }
        
        List<Selector> selector;
        int startOffset;
        int endOffset;
    }
        
    private class SelectorComparator implements Comparator
    {   
        /**
         * Orders rules by ascending start offset, so a rule at offset 10 sorts before one at
         * offset 40.
         */
        public int compare(Object o1, Object o2)
        {
            Integer sel1Offset = new Integer(((SelectorWithPosition)o1).startOffset);            
            Integer sel2Offset = new Integer(((SelectorWithPosition)o2).startOffset);            
             
            return sel1Offset.compareTo(sel2Offset);
        }
    }
    
    public static class ElementFolderNode extends DefaultFolder
    {
        public Icon getIcon()
        {
            return CSSExplorerArb.getIcon(7);
        }
        
        public String getShortLabel()
        {
            return CSSExplorerArb.getString(11);
        }
    }
    
    public static class ClassFolderNode extends DefaultFolder
    {
        public Icon getIcon()
        {
            return CSSExplorerArb.getIcon(5);
        }
        
        public String getShortLabel()
        {
            return CSSExplorerArb.getString(10);
        }
    }
    
    public static class IDFolderNode extends DefaultFolder
    {
        public Icon getIcon()
        {
            return CSSExplorerArb.getIcon(6);
        }
        
        public String getShortLabel()
        {
            return CSSExplorerArb.getString(9);
        }
    }

    public static class ElementGroupFolderNode extends DefaultFolder
    {
        /**
         * The label is the element name exactly as first seen, even though the folder lookup
         * ignores case.
         */
        public ElementGroupFolderNode(String el)
        {
            _element = el;
        }
        
        public Icon getIcon()
        {
            return CSSExplorerArb.getIcon(7);
        }
        
        public String getShortLabel()
        {
            return _element;
        }
        
        private String _element;
    }
    
    private  CSSExplorer _explorer;
    private  ArrayList<SelectorWithPosition> _selectors = new ArrayList<SelectorWithPosition>();
    private  boolean _groupSelectors = true;
    private  ArrayList _children;
    /**
     * Overwritten in the constructor by the explorer's setting.
     */
    private  int _categorization = TYPE_CATEGORIZATION;
    private  ClassFolderNode _classFolder;
    private  IDFolderNode _idFolder;
    private  ElementFolderNode _elementFolder;
}
