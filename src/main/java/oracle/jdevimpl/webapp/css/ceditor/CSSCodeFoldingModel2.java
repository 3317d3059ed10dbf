package oracle.jdevimpl.webapp.css.ceditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;

/**
 * Code folding model for CSS documents, built from the CSS model's rule
 * locations.
 */
public final class CSSCodeFoldingModel2 extends DefaultCodeFoldingModel
{
    /**
     * Create a new CSSCodeFoldingModel2 object for the given document.
     * 
     * @param document the document to create the model for
     * @param node the CSS source node backing the document
     */
    public CSSCodeFoldingModel2(BasicDocument document, 
                                CSSSourceNode node)
    {
        super(document);
        m_Node = node;
        reload();
    }
    
    /**
     * Reloads the folding model from the CSS source node.
     */
    public void reload()
    {             
        // The model registered for m_Node is cast to CSSModel. Both the rule locations and the
        // style sheet are read from that one model.
        CSSModel model =
            (CSSModel) CSSModelManager.getManager().getModel(m_Node);
        Map<Object,Pair<Integer,Integer>> ruleLocations = 
            model.getRuleLocations();
        OCSSStyleSheet styleSheet = model.getStyleSheet();
        // With no rule locations the root is an empty FILE block spanning 0 to 0. The early return
        // skips reconciliation, so any expanded or collapsed state from the previous root is
        // dropped.
        if(ruleLocations.isEmpty())
        {
            CSSCodeFoldingBlock root = 
                new CSSCodeFoldingBlock(0,
                                        0,
                                        CSSCodeFoldingBlock.BlockType.FILE, 
                                        "NONE", "");
            setRoot(root);
            return;
        }
        // The counter restarts at 0 on every reload so block IDs are numbered the same way each
        // time. Reconciliation matches blocks by ID, so a rule keeps its fold state only if it
        // gets the same class and position in key-set order as before. The counter is static and
        // shared by every instance.
        _counter=0;

        // The root ends at the style sheet's end offset when the style sheet has a location of its
        // own. Otherwise it ends at 0.
        int offset = 0;
        if(ruleLocations.get(styleSheet)!=null)
            offset = ruleLocations.get(styleSheet).getSecond().intValue();
        
        CSSCodeFoldingBlock newRoot = 
            new CSSCodeFoldingBlock(0,
                                    offset,
                                    CSSCodeFoldingBlock.BlockType.FILE, 
                                    "ROOT", "");
        this._parse(ruleLocations, newRoot);

        // The old root is read before setRoot replaces it, so its expansion states can be copied
        // onto the new blocks.
        CSSCodeFoldingBlock oldRoot = (CSSCodeFoldingBlock)getRoot();
        if(oldRoot != null) 
        {
            try
            {
                // An interrupt stops reconciliation part way through. The new root is still
                // installed, any blocks not reached keep their default expansion state, and the
                // thread's interrupt flag is set again.
                _reconcileFoldingState(oldRoot, newRoot);
            }
            catch(InterruptedException ie)
            {
                Thread.currentThread().interrupt();
            }
        }
        setRoot(newRoot);
    }
    
    /**
     * Builds the first level of the folding model.
     *
     * @param ruleLocations the CssModel's rule locations
     * @param root the root of the code folding blocks
     */
    private void _parse(Map<Object,Pair<Integer,Integer>> ruleLocations, 
                        CSSCodeFoldingBlock root)
    {
        CSSCodeFoldingBlock item = null;
        // Only style rules and import rules become blocks, and all of them are direct children of
        // the root. Block IDs follow the key-set order of this map.
        for(Object rule : ruleLocations.keySet())
        {
            if(rule instanceof OCSSStyleRule || rule instanceof 
                                               OCSSImportRule)
            {
                int startOffset = ruleLocations.get(rule).getFirst();
                int endOffset = ruleLocations.get(rule).getSecond();
                // The ID is the class's toString plus the counter before it is incremented. For
                // example, the third rule processed that is an OCSSStyleRule gets "class
                // oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule2".
                String key = _computeFoldingBlockId(rule); 
                item = new CSSCodeFoldingBlock(startOffset, endOffset, 
                                           CSSCodeFoldingBlock.BlockType.BEGIN_END, 
                                           key, "{...}");
                root.add(item);
            }
        }
    }
    
    /**
     * Reconciles the current folding blocks children with the new model
     */
    private static void _reconcileFoldingState(CSSCodeFoldingBlock oldBlock, 
                                               CSSCodeFoldingBlock newBlock)
        throws InterruptedException
    {
        // Old children are indexed by block ID. If two old children share an ID, the later one
        // overwrites the earlier.
        Map<String,CSSCodeFoldingBlock> childMap = 
            new HashMap<String,CSSCodeFoldingBlock>();
        
        Iterator oldChildren = oldBlock.getChildren();

        while(oldChildren.hasNext()) 
        {
            CSSCodeFoldingBlock oldChild = 
                (CSSCodeFoldingBlock)oldChildren.next();
            String key = oldChild.getBlockId();
            childMap.put(key,oldChild);
            _checkIfInterrupted();
        }
        
        Iterator newChildren = newBlock.getChildren();
        while(newChildren.hasNext()) 
        {
            CSSCodeFoldingBlock newChild = 
                       (CSSCodeFoldingBlock)newChildren.next();
            String key = newChild.getBlockId();
            // The match is removed so that each old block can lend its state to at most one new
            // block.
            CSSCodeFoldingBlock oldChild = childMap.remove(key);

            if(oldChild != null) 
            {
                newChild.setExpanded(oldChild.isExpanded());
                _reconcileFoldingState(oldChild, newChild);
            }
            _checkIfInterrupted();
        }
    }

    /**
     * Checks whether this thread has been interrupted.
     * 
     * @exception InterruptedException if the thread has been interrupted
     */
    private static void _checkIfInterrupted() 
        throws InterruptedException
    {
        // Thread.interrupted clears the flag as it reads it; reload sets it again when it catches
        // the exception.
        if(Thread.interrupted())
            throw(new InterruptedException());
    }

    /**
     * Computes an ID for a folding block from the rule's class and a
     * running counter.
     *
     * @param rule the rule the block is created for
     * @return the block ID
     */
    private static String _computeFoldingBlockId(Object rule)
    {
        return rule.getClass().toString() + Integer.toString(_counter++);
    }

    /**
     * Fires a structure change for the current root, if there is one.
     */
    protected void fireStructureChanged()
    {        
        // Nothing is fired before a root has been set.
        CSSCodeFoldingBlock root = (CSSCodeFoldingBlock)getRoot();
        if(root != null)
            fireStructureChanged(root);
    }

    private CSSSourceNode m_Node;
    private static int _counter = 0;
}
