/*
 * Builds the explorer tree node for one CSS selector, or one comma-separated selector in a rule.
 * The constructor takes the rule's offsets from the shared position and derives, once, a label,
 * the element name and a selector type from the SAC selector tree. The icon comes from the type,
 * and the element name lets the parent sort nodes into folders. The declaration model for the
 * rule's body is created lazily from the explorer's text buffer on first getData call, unless
 * setModel supplied one earlier, and release hands it back.
 */
package oracle.jdevimpl.webapp.css.explorer;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.model.ElementAttributes;
import oracle.jdevimpl.webapp.css.inspector.model.FastCSSDeclaration;

import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;

/**
 * Represents a selector and all its rules.
 */
public class CSSSelectorNode extends CSSExplorerNode
{
    /** Selector type for Class selector. */
    public static final int CLASS_SELECTOR = 0;
    /** Selector type for Id selector. */
    public static final int ID_SELECTOR = 1;
    /** Selector type for Element selector. */
    public static final int ELEMENT_SELECTOR = 2;
    
    /**
     * Creates the node with given selector.
     */
    public CSSSelectorNode(CSSExplorer explorer, Selector selector, 
                           CSSSelectorsNode.SelectorWithPosition position)
    {
        // Every selector of a comma-separated rule gets the same start and end offsets, so each
        // node spans the whole rule, not only its own selector text.
        super(explorer, position.startOffset, position.endOffset);
        _ruleOffset = position.startOffset;
        _label = selector.toString();
        _element = getElement(selector);
        // The type is computed once here and fixed for the node's lifetime; getIcon and the
        // parent's folder sorting both read it through getSelectorType.
        _type = getType(selector);
        //  selector nodes can be deleted
        getAttributes().set(ElementAttributes.DELETEABLE);
    }

    public Icon getIcon()
    {
        // getType only yields the three selector constants, so the icon follows the class, element
        // or id type.
        switch(getSelectorType())
            {
        case CLASS_SELECTOR:
            return CSSExplorerArb.getIcon(5);

        case ELEMENT_SELECTOR:
            return CSSExplorerArb.getIcon(7);

        case ID_SELECTOR:
            return CSSExplorerArb.getIcon(6);
            
            default:
                return super.getIcon();
            }
    }
    
    public String getShortLabel()
    {
        return _label;
    }
    
    public Object getData()
    {
        // The data shown for this node is the rule's declaration model, built on first request by
        // getModel.
        return getModel();
    }
    
    public void  setModel(FastCSSDeclaration cssDecl)
    {
        _model = cssDecl;
    }
    
    public int  getRuleLine()
    {
        // Line and column come from the rule's start offset, which getModel uses as the start of
        // the declaration range.
        return getLineFromOffset(_ruleOffset);
    }

    public int  getRuleColumn()
    {
        return getColumnFromOffset(_ruleOffset);
    }
    
    public String  getElement()
    {
        return _element;
    }

    public int  getSelectorType()
    {
        return _type;
    }
    
    public void ignoreNextModelChange()
    {
        if(getExplorer() != null)
            {
            // Asks the explorer to skip the change event caused by an edit made through this
            // node's model.
            getExplorer().ignoreNextChange();
            }
    }
    
    public Context  getContext()
    {
        return getExplorer().getContext();
    }
    
    public void  release()
    {
        // The model is released only if one was built or set; nodes that were never inspected hold
        // nothing to release.
        if(_model != null)
            {
            _model.release();
            }
    }
    
    private Object  getModel()
    {
        if(_model == null)
            {
            // The declaration covers the range from the rule's start line and column to the node's
            // end line and column in the explorer's text buffer.
            _model = new FastCSSDeclaration(getExplorer().getTextBuffer(), getContext(), 
                               getRuleLine(), getRuleColumn(), 
                               getEndLine(), getEndColumn());
            }
        return _model;
    }
        
    private static String  getElement(Selector selector)
    {
        // Walks down to the element named by the right-most simple selector. For "div p", a
        // descendant selector, the simple part is "p", so "p" is returned; for "a.x" the
        // conditional's simple part gives "a". A selector with no element name, such as ".x" or
        // "*", returns null.
        switch(selector.getSelectorType())
        {
        case Selector.SAC_DESCENDANT_SELECTOR:
        case Selector.SAC_CHILD_SELECTOR:
            {
            DescendantSelector desc = (DescendantSelector) selector;
            return getElement(desc.getSimpleSelector());                
            }
            
        case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
            {
            SiblingSelector sibl = (SiblingSelector) selector;
            return getElement(sibl.getSelector());                
            }

        case Selector.SAC_CONDITIONAL_SELECTOR:
            {
            ConditionalSelector cond = (ConditionalSelector) selector;
            return getElement(cond.getSimpleSelector());
            }
            
        case Selector.SAC_ELEMENT_NODE_SELECTOR:
            {
            ElementSelector el = (ElementSelector) selector;
            return el.getLocalName();
            }
        
        case Selector.SAC_ANY_NODE_SELECTOR:
        case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
        default:
            // return null as element
            return null;
        }
    }

    private static int  getType(Selector selector)
    {
        // getTypeInner returns -1 when no class or id condition is found anywhere, and that case
        // becomes ELEMENT_SELECTOR. So "div", "*" and "a[href]" are all element selectors, while
        // ".x" is a class selector.
        int type = getTypeInner(selector);
        
        if(type == -1)
            {
            // we have Element selector
            type = ELEMENT_SELECTOR;
            }

        return type;            
    }    
    
    private static int  getTypeInner(Selector selector)
    {
        // Searches the selector tree for the first class or id condition, and -1 means none was
        // found. Combined selectors check their right-hand part first and then the other part. For
        // "#nav a", the simple selector "a" gives -1, so the ancestor "#nav" is checked and yields
        // ID_SELECTOR.
        switch(selector.getSelectorType())
        {            
        case Selector.SAC_DESCENDANT_SELECTOR:
        case Selector.SAC_CHILD_SELECTOR:
            {
            DescendantSelector desc = (DescendantSelector) selector;
            int type = getTypeInner(desc.getSimpleSelector());
                
            if(type == -1)
                {
                type = getTypeInner(desc.getAncestorSelector());                
                }

            return type;
            }
                
        case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
            {
            SiblingSelector sibl = (SiblingSelector) selector;
            int type = getTypeInner(sibl.getSelector());
                    
            if(type == -1)
                {
                type = getTypeInner(sibl.getSiblingSelector());                
                }
                
            return type;            
            }
                                
        case Selector.SAC_CONDITIONAL_SELECTOR:
            {
            ConditionalSelector cond = (ConditionalSelector) selector;
            // A conditional selector's own condition takes precedence over its simple selector, so
            // "a.x" is a class selector.
            int type = getType(cond.getCondition());
                    
            if(type == -1)
                {
                type = getTypeInner(cond.getSimpleSelector());
                }
                
            return type;            
            }                
                
                
        case Selector.SAC_ANY_NODE_SELECTOR:    
        case Selector.SAC_ELEMENT_NODE_SELECTOR:        
        case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
        default:
            return -1;
        }            
    }
    
    private static int  getType(Condition condition)
    {
        switch(condition.getConditionType())
        {
        case Condition.SAC_AND_CONDITION:
        case Condition.SAC_OR_CONDITION:
            {
            CombinatorCondition comb = (CombinatorCondition) condition;
            // For an AND or OR condition, the first condition that resolves wins; the second is
            // checked only when the first gives -1.
            int type = getType(comb.getFirstCondition());
            
            if(type == -1)
                {
                type = getType(comb.getSecondCondition());
                }
            
            return type;
            }
            
        case Condition.SAC_CLASS_CONDITION:
            {
            return CLASS_SELECTOR;
            }

        case Condition.SAC_ID_CONDITION: 
            {
            return ID_SELECTOR;
            }    

        case Condition.SAC_NEGATIVE_CONDITION:                   
        case Condition.SAC_ATTRIBUTE_CONDITION:
        case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:        
        case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
        case Condition.SAC_ONLY_CHILD_CONDITION:
        case Condition.SAC_ONLY_TYPE_CONDITION:
        case Condition.SAC_POSITIONAL_CONDITION:
        case Condition.SAC_PSEUDO_CLASS_CONDITION:
        case Condition.SAC_LANG_CONDITION:
        case Condition.SAC_CONTENT_CONDITION:
        default:
            // Attribute, pseudo-class, positional and other conditions do not decide the type, so
            // the search continues elsewhere or ends as an element selector.
            return -1;
        }
    }
    
    private String _element;
    private String _label;
    private int  _type;
    private int  _ruleOffset;
    private FastCSSDeclaration _model;
}
