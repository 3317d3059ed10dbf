package oracle.jdevimpl.webapp.css.explorer;

import java.util.List;

import oracle.ide.util.FastStringBuffer;

import org.w3c.css.sac.Selector;

/**
 * Represents a group of comma separated selectors. This node is meaningful only
 * when explorer ungroupSelectors property is false.
 */
public class CSSSelectorGroupNode extends CSSSelectorNode
{
    /**
     * Creates the node with a set of selectors.
     */
    public CSSSelectorGroupNode(CSSExplorer explorer, 
                           CSSSelectorsNode.SelectorWithPosition position)
    {
        // The first selector of the group decides the element name, type and icon. The group list
        // must not be empty, or get(0) throws.
        super(explorer, position.selector.get(0), position);
        _selectors = position.selector;
        
        // Joins the selectors into one label, e.g. "h1", "h2.x" gives "h1, h2.x".
        FastStringBuffer buff = new FastStringBuffer(_selectors.get(0).toString());
        for(int i = 1; i < _selectors.size(); i++)
            {
            buff.append(", ");
            buff.append(_selectors.get(i).toString());
            }
        _label = buff.toString();
    }
    
    public String getShortLabel()
    {
        return _label;
    }
    
    private List<Selector> _selectors;
    private String _label;
}
