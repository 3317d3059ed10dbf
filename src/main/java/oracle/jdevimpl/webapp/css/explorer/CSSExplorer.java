/*
 * Shows a CSS source node as an outline tree whose root CSSNode holds import, selector and error
 * sections. On activation it registers a CSSExplorerTask with CSSModelManager. Each model the task
 * receives is applied on the event thread by updateCSSNode, which restarts each section, feeds it
 * the model's rules and errors, and ends it. Node update messages trigger the same rebuild through
 * annotate. saveExpansion and restoreExpansion bracket rebuilds so that open branches stay open.
 * Toolbar buttons are shown on activation, hidden on deactivation and disposed on close, and the
 * tree and any acquired text buffer are dropped when the node changes or closes.
 */
package oracle.jdevimpl.webapp.css.explorer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.Folder;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.explorer.BaseTreeExplorer;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.css.model.CSSModelTask;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;

import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.Selector;

/**
 * CSS Explorer.
 * Annotates and presents CSS as an outline tree.
 *
 */
public class CSSExplorer extends BaseTreeExplorer implements Observer
{
  /**
   * Read once at class load from the debug.css.explorer system property; it is false unless the
   * property is "true" in any letter case, and when on, error labels get their position appended.
   */
  public final static boolean DEBUG_EXPLORER =
    Boolean.valueOf(System.getProperty("debug.css.explorer", "false")).booleanValue();

  /** Last annotated and used structure */
  private CSSNode _mCSSNode;
  
  /** Model/loader task */
  private CSSModelTask _mTask;
  
  /** The node being observed */
  private TextNode _mNode;
  /** TextBuffer acquired from the observed node */
  private TextBuffer _mTextBuffer;
  
  private CSSExplorerController _mController;
  private CSSExplorerToolBar   _mToolBar;
  /**
   * Created by the toolbar helper on the first activation and re-added on later ones; nulled only
   * when the buttons are disposed on close.
   */
  private List                 localButtons;
  /**
   * Set by ignoreNextChange and consumed by the next update message that would rebuild the tree,
   * so that one rebuild is skipped.
   */
  private boolean              ignoreNextChange;

  /**
   * The import and error flags gate those sections in updateCSSNode.
   */
  private boolean _mShowErrors = true;
  private boolean _mShowImports = true;
  private boolean _mShowPropertyErrors = true;
  private boolean _mShowPropertyValueErrors = true;
  /**
   * Kept here so the selectors node can be given it; the selectors node takes a grouping flag, so
   * the value is passed inverted.
   */
  private boolean _mUngroupSelectors = false;
  private int     _mCategorization   = CSSSelectorsNode.NO_CATEGORIZATION;
  
  
  /**
   * Builds the controller and toolbar helper once; the tree allows only one selected row at a
   * time, which selectRule relies on when it replaces the selection.
   */
  public CSSExplorer()
  {
    super();
    
    _mController = new CSSExplorerController();
    _mToolBar    = new CSSExplorerToolBar(this);
    
    getJTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }
  
  public Controller getController()
  {
    return _mController;
  }

  public ContextMenu getContextMenu()
  {
      return ExplorerManager.getExplorerManager().getContextMenu();
  }

	/**
	 * Set the current Selected Node.
	 * Causes the the Explorer to use this item for the contents.
	 * 
	 * @param context context holding the node to show content for
	 */
	@Override
	public void setContext(Context context)
	{
		Node newIdeNode = context.getNode();
		
		boolean firstTime = (_mCSSNode == null);
		
		// Identity compare: a different node releases the old tree and buffer and gets a fresh empty
		// CSSNode, and the same node keeps the current tree.
		if (newIdeNode != getNode())
		{
			releaseNodes();
			// Starts empty; the model task or annotate fills it later.
			_mCSSNode = new CSSNode(this);

			super.setContext(context);
	
      firstTime = true;
	
      if (firstTime)
			{
				// expand the root of the tree
				doInitialExpansion();
			}
			else
			{
				restoreExpansion();
			}
		}		
	}
	
	/**
	 * The listed message kinds are ignored, and OBJECT_CLOSED drops the tree. STRUCTURE_CHANGED
	 * does nothing, and OBJECT_RELOADED rebuilds without keeping expansion. Any other kind,
	 * including a null message read as -1, rebuilds while keeping expansion, unless
	 * ignoreNextChange swallows it.
	 */
	public void update(Object observed, UpdateMessage change)
	{
		// Identity check against the context node, which getNode returns only when it is a
		// CSSSourceNode.
		final Node node = getNode();
		// only listen to events on our node
		if (node != observed) return;

		int messageID = (change == null) ? -1 : change.getMessageID();
		if (messageID == UpdateMessage.CHILD_REMOVED ||
				messageID == UpdateMessage.CHILD_ADDED ||
				messageID == UpdateMessage.PROPERTY_SET ||
				messageID == UpdateMessage.OBJECT_RENAMED ||
				messageID == UpdateMessage.CHILD_RENAMED ||
				messageID == UpdateMessage.OBJECT_OPENED ||
				messageID == UpdateMessage.ATTRIBUTE_CHANGED ||
				messageID == UpdateMessage.OBJECT_CLOSING)
		{
			return;
		}
		else if (messageID == UpdateMessage.OBJECT_CLOSED)
		{
			releaseNodes();
		}
		else if (messageID != UpdateMessage.STRUCTURE_CHANGED)
		{
			if (messageID == UpdateMessage.OBJECT_RELOADED)
			{
				annotate(getContext());
			}
			else
			{
				if (ignoreNextChange)
					ignoreNextChange = false;
				else 
				{
					saveExpansion();
					// The returned element is not needed, because annotate refills _mCSSNode in
					// place.
					annotate(getContext());
					restoreExpansion();
				}
			}
		}
	}

	@Override
	public void stateChanged(int newState)
	{
		super.stateChanged(newState);

		switch(newState)
		{
			// ACTIVATED shows the buttons and registers the model task on the context's node; the node
			// and task are created anew for another node, and reused until CLOSED otherwise.
			case ACTIVATED:
				addToolbarItems();
				updateToolbarActions();

				if (_mNode != getContext().getNode())
				{
					_mNode = (TextNode)getContext().getNode();
					_mTask = new CSSExplorerTask();
				}
				CSSModelManager.getManager().addTask(_mNode, _mTask, null);
				break;

			// DEACTIVATED hides the buttons and unregisters the task but keeps the node and task for
			// reuse.
			case DEACTIVATED:
				hideToolbarItems();
				if (_mNode != null && _mTask != null)
					CSSModelManager.getManager().removeTask(_mNode, _mTask);
				break;

			// CLOSED detaches, releases the tree, disposes the buttons and unregisters the task,
			// then clears the node and task so ACTIVATED starts over.
			case CLOSED:
				Node node = getContext().getNode();
				if (node != null)
					node.detach(this);

				releaseNodes();

				removeToolbarItems();
				dispose();
				if (_mNode != null && _mTask != null)
				{
					CSSModelManager.getManager().removeTask(_mNode, _mTask);
					_mNode = null;
					_mTask = null;
				}
				break;
		}
	}

  /**
   * Set to true to ungroup selectors at CSSSelectorsNode.
   */
  public void setUngroupSelectors(boolean ungroup)
  {
    // The field is updated even when there is no tree, so a later tree can pick it up; when a tree
    // exists, its selectors node is changed at once.
    _mUngroupSelectors = ungroup;
    
    if (_mCSSNode != null)
      _mCSSNode.getSelectorsNode().setGroupSelectors(!_mUngroupSelectors);
  }
  
  public boolean getUngroupSelectors()
  {
    return _mUngroupSelectors;
  }
  
  /**
   * Set the rule categorization to use for grouping the rules
   * @see CSSSelectorsNode
   */
  public void setCategorization(int categorization)
  {
    // Stored even without a tree; when one exists, its selectors node is regrouped immediately.
    _mCategorization = categorization;
    
    if (_mCSSNode != null)
      _mCSSNode.getSelectorsNode().setCategorization(_mCategorization);
  }
  
  public int getCategorization()
  {
    return _mCategorization;
  }
  
  /**
   * Select a Selector/Rule by offset into the document
   * @param offset
   */
  public void selectRule(int offset)
  {
    if (_mCSSNode == null)
      return;
    
    CSSSelectorsNode selectorsNode = _mCSSNode.getSelectorsNode();
    
    // Walks the top-level children of the selectors node in order; each may be a Folder of grouped
    // selectors, which findSelectorNode searches recursively.
    Iterator selectors = selectorsNode.getChildren();
    while (selectors.hasNext())
    {
      Object selector = selectors.next();
      
      CSSSelectorNode selectorNode = findSelectorNode(selector, offset);
      if (selectorNode == null)
        continue;
      
      TNode tNode = findTNode(selectorNode);
      if (tNode != null)
      {
        TreePath path = new TreePath(tNode.getPath());
        getJTree().setSelectionPath(path);
        getJTree().scrollPathToVisible(path);
      }
      
      // Stops at the first child holding a match even when its tree row is not found, so
      // overlapping ranges resolve to the earliest child.
      break;
    }
  }
  
  /**
   * Searches depth first through Folders and returns the first CSSSelectorNode whose start and end
   * positions, converted to document offsets, enclose offset inclusively. For example, a rule
   * spanning offsets 40 to 75 matches 40, 60 and 75 but not 76. Any other object kind gives null.
   */
  private CSSSelectorNode findSelectorNode(Object o, int offset)
  {
    if (o instanceof Folder)
    {
      Iterator selectors = ((Folder)o).getChildren();
      while (selectors.hasNext())
      {
        CSSSelectorNode selNode =  findSelectorNode(selectors.next(), offset);
        if (selNode != null)
          return selNode;
      }
    }
    else if (o instanceof CSSSelectorNode)
    {
      CSSSelectorNode selectorNode = (CSSSelectorNode)o;
      
      int startOffset = selectorNode.getOffsetIndex(selectorNode.getStartLine(), selectorNode.getStartColumn());
      int endOffset = selectorNode.getOffsetIndex(selectorNode.getEndLine(), selectorNode.getEndColumn());
      
      if (offset >= startOffset && offset <= endOffset)
        return selectorNode;
    }
    
    return null;
  }
  
	/**
	 * Fetches the CSSModel of the context's node and rebuilds the
	 * annotated structure from it.
	 *
	 * @param context the context holding the node
	 * @return the annotated CSSNode
	 */

  public synchronized Element annotate(Context context)
  {
    // The manager may return null for the node, in which case updateCSSNode leaves the tree as it
    // is and returns it.
    CSSModel cssModel = (CSSModel) 
      CSSModelManager.getManager().getModel((TextNode)context.getNode());
   
    return updateCSSNode(cssModel);
  }
  
  /**
   * Refills the sections of the existing CSSNode, creating one only if none exists; a null model
   * returns the current node untouched. Every section that is started gets its endDocument after
   * the rules and errors are fed, and the error section is started and ended on its own inside
   * that span.
   */
  private CSSNode updateCSSNode(CSSModel cssModel)
  {
    if (_mCSSNode == null)
      _mCSSNode = new CSSNode(this);
    
    if (cssModel != null)
    {
      // Keys are rule objects and values hold their start and end offsets, which are looked up
      // again for each rule below.
      Map<Object, Pair<Integer, Integer>> ruleLocations = cssModel.getRuleLocations();
      
      if (_mShowImports)
        _mCSSNode.getImportsNode().startDocument();
      
      _mCSSNode.getSelectorsNode().startDocument();
      _mCSSNode.startDocument();
      
      for (Object rule : ruleLocations.keySet())
      {
        // Style sheet entries have no outline row.
        if (rule instanceof OCSSStyleSheet)
          continue;
        
        if (rule instanceof OCSSImportRule)
        {
          int startOffset = ruleLocations.get(rule).getFirst();
          int endOffset   = ruleLocations.get(rule).getSecond();
          
          String uri = ((OCSSImportRule)rule).getHref();
          
          _mCSSNode.getImportsNode().importStyle(uri, startOffset, endOffset);
        }
        
        if (rule instanceof OCSSStyleRule)
        {
          int startOffset = ruleLocations.get(rule).getFirst();
          int endOffset   = ruleLocations.get(rule).getSecond();
          
          List<Selector> selector = ((OCSSStyleRule)rule).getSelectors();
          // A style rule with no selectors adds no row.
          if (selector == null || selector.isEmpty())
            continue;
          
          _mCSSNode.getSelectorsNode().setSelector(selector, startOffset, endOffset);
        }
      }
      
      if (_mShowErrors)
      {
        _mCSSNode.getErrorsNode().startDocument();
        
        // Errors, warnings and fatal errors all go through addCSSError, which ignores the errors
        // node's warning flag, so warnings are always listed whenever errors are shown.
        if (cssModel.getErrors() != null)
          for (CSSParseException exp : cssModel.getErrors())
            _mCSSNode.getErrorsNode().addCSSError(exp);
        
        if (cssModel.getWarnings() != null)
          for (CSSParseException exp : cssModel.getWarnings())
            _mCSSNode.getErrorsNode().addCSSError(exp);
        
        if (cssModel.getFatalErrors() != null)
          for (CSSParseException exp : cssModel.getFatalErrors())
            _mCSSNode.getErrorsNode().addCSSError(exp);
        
        _mCSSNode.getErrorsNode().endDocument();
      }
      
      if (_mShowImports)
        _mCSSNode.getImportsNode().endDocument();
      
      _mCSSNode.getSelectorsNode().endDocument();
      _mCSSNode.endDocument();
    }
    
    return _mCSSNode;
  }
  
  
	/**
	 * execute stores the model under the task's lock and queues run on the event dispatch thread.
	 * Several executes before a run therefore collapse into one rebuild with the newest model.
	 */
	private class CSSExplorerTask extends CSSModelTask implements Runnable
	{
    private CSSModel cssModel;
    
        /**
         * Stores the model and schedules the Explorer refresh on the
         * event dispatch thread.
         *
         * @param model the CSSModel
         * @param input any task data
         */
		@Override
		public synchronized void execute(Object model, Object input)
		{
      this.cssModel = (CSSModel)model;
      
			SwingUtilities.invokeLater(this);
		}
		
        /**
         * Rebuilds the tree root from the stored model, keeping the
         * expansion state.
         */
    @Override
    public void run()
    {
      // Taking the model and clearing it turns any further queued run into a no-op, while a model
      // that execute stores during the rebuild is kept for the run it queues.
      CSSModel cssModel;
      synchronized (this)
      {
        cssModel = this.cssModel;
        this.cssModel = null;
      }
      if (cssModel == null)
        return;

      CSSExplorer.this.saveExpansion();
      // Once a CSSNode exists, setRoot receives that same object each time, refilled by
      // updateCSSNode.
      CSSExplorer.this.setRoot(CSSExplorer.this.updateCSSNode(cssModel));
		  CSSExplorer.this.restoreExpansion();
    }
  }
	
	/**
	 * Acquired lazily from defaultNode and held until releaseNodes gives it back; repeated calls
	 * return the held buffer without acquiring it again.
	 */
	protected TextBuffer getTextBuffer()
	{
		if (_mTextBuffer == null)
			_mTextBuffer = ((TextNode)defaultNode).acquireTextBuffer();
	
		return _mTextBuffer;
	}

	/**
	 * Makes update skip the next message that would otherwise rebuild the tree.
	 */
	protected void ignoreNextChange()
	{
		ignoreNextChange = true;
	}

	/**
	 * Searches breadth first from the root, and returns null when no root is set.
	 */
	protected TNode findTNode(Element elem)
	{
		if (getRoot() != null)
			return findTNodeBreadthFirst(elem, getRoot());

		return null;
	}

	/**
	 * Returns null when there is no context or its node is not a CSSSourceNode.
	 */
	private CSSSourceNode getNode()
	{
		Context cntxt = getContext();
		if (cntxt == null)
			return null;

		Node node = cntxt.getNode();
		if (node == null || !(node instanceof CSSSourceNode))
			return null;

		return (CSSSourceNode)node;
	}

	/**
	 * Adds a separator on every activation. The buttons are loaded on the first call, and the
	 * cached ones are re-added after that.
	 */
	private void addToolbarItems()
	{
		Toolbar toolbar = owner().getToolbar();
		if (toolbar != null)
		{
			toolbar.addSeparator();
			if (localButtons == null)
				localButtons = _mToolBar.loadButtons(toolbar);
			else
			{
				for (int i = 0; i < localButtons.size(); i++)
					toolbar.add((Component)localButtons.get(i));
			}
		}
	}

	/**
	 * Removes the cached buttons from the toolbar but keeps them in localButtons for the next
	 * activation.
	 */
	private void hideToolbarItems()
	{
		Toolbar toolbar = owner().getToolbar();
		if (toolbar != null && localButtons != null)
		{
			int numButtons = localButtons.size();
			for (int i = 0; i < numButtons; i++)
				toolbar.remove((Component)localButtons.get(i));
		}
	}

	private void removeToolbarItems()
	{
		hideToolbarItems();
		disposeButtons();
	}

	private void updateToolbarActions()
	{
	}

	/**
	 * Does nothing when no tree exists. Otherwise it releases the tree and, if a buffer was
	 * acquired, returns it to defaultNode so that getTextBuffer acquires a fresh one.
	 */
	private void releaseNodes()
	{
    if (_mCSSNode == null)
      return;

    _mCSSNode.release();
    _mCSSNode = null;

		if (_mTextBuffer != null &&
        defaultNode != null)
		{
			_mTextBuffer = null;
			((TextNode)defaultNode).releaseTextBuffer();
		}
	}

	private void disposeButtons()
	{
		if (localButtons != null)
		{
			for (int i = 0; i < localButtons.size(); i++)
				disposeImpl((Component)localButtons.get(i));
		}
		localButtons = null;
	}

	/**
	 * Clears each button's action and recurses into containers, so buttons nested in panels are
	 * cleared too.
	 */
	private void disposeImpl(Component component)
	{
		if (component == null)
			return;

		// clear out the actions from the buttons
		if (component instanceof AbstractButton)
		{
			AbstractButton abstractButton = (AbstractButton)component;
			Action action = abstractButton.getAction();
			if (action != null)
				abstractButton.setAction(null);
		}

		// recurse on containers
		if (component instanceof Container)
		{
			Container container = (Container)component;
			int numComponents = container.getComponentCount();
			for (int i = 0; i < numComponents; i++)
				disposeImpl(container.getComponent(i));
		}
	}

	/**
	 * Filled by saveExpansion and consumed entry by entry by restoreExpansion.
	 */
	private ArrayList m_ExpandedPaths = new ArrayList(8);

	private void doInitialExpansion()
	{
		if (_mCSSNode != null)
			_mCSSNode.expand();
	}

	/**
	 * Records every expanded path below the current root, whose model object must be an
	 * ExplorerNode.
	 */
	final void saveExpansion()
	{
		m_ExpandedPaths.clear();

		TreePath treePath = new TreePath(
				((ExplorerNode)tree.getModel().getRoot()).getPath());
		Enumeration enumeration = tree.getExpandedDescendants(treePath);

		if (enumeration != null)
			while(enumeration.hasMoreElements())
				m_ExpandedPaths.add(enumeration.nextElement());
	}

	/**
	 * Creates child nodes level by level so that saved paths have nodes to expand. For example,
	 * with maxlevel 2 from the root, addChildren runs on the root's children and grandchildren,
	 * and each is reloaded in the tree model.
	 */
	private final void populateStructure(ExplorerNode node, int maxlevel, int currentlevel)
	{
		if (currentlevel < maxlevel)
		{
			int nextlevel = currentlevel + 1;
			Enumeration enumeration = node.children();
			while(enumeration.hasMoreElements())
			{
				node = (ExplorerNode)enumeration.nextElement();
				addChildren(node);
				populateStructure(node, maxlevel, nextlevel);
				getTreeModel().reload(node);
			}
		}
	}

	/**
	 * Compares the two paths from their last components upward, and paths of different length
	 * never match. CSSNode, CSSSelectorsNode and CSSErrorsNode match by class alone, and reaching
	 * one of them ends the walk with true, so a different instance of those classes still matches.
	 */
	private final boolean arePathsEqual(TreePath tp1, TreePath tp2)
	{
		if (tp1 == tp2) return  true;
		if (tp1.getPathCount() != tp2.getPathCount())
			return false;

		TreePath treePath = tp1;
		if (tp1 != null)
		{
			do
			{
				ExplorerNode treeNode1 = 
        (ExplorerNode)treePath.getLastPathComponent();
				ExplorerNode treeNode2 = 
        (ExplorerNode)tp2.getLastPathComponent();
				Object o1 = treeNode1.getUserObject();
				Object o2 = treeNode2.getUserObject();

        if (o1 instanceof CSSNode && o2 instanceof CSSNode)
          return true;
        
        if (o1 instanceof CSSSelectorsNode && o2 instanceof CSSSelectorsNode)
          return true;
        
        if (o1 instanceof CSSErrorsNode && o2 instanceof CSSErrorsNode)
          return true;
        
				if (!o1.equals(o2))
        {
          return false;
        }
        
				tp2 = tp2.getParentPath();
				treePath = treePath.getParentPath();
			}
			while (treePath != null);
			return true;
		}

		return false;
	}

	/**
	 * True only when more than one path was saved, since every TreePath has at least one
	 * component. With one path or none, restoreExpansion expands only nodes that already exist.
	 */
	private final boolean wasStructureExpanded()
	{
		TreePath tp;
		Object[] objs; 
		int size = m_ExpandedPaths.size();
		if (size > 1)
		{
			for (int i = 0; i < size; i++)
			{
				tp = (TreePath)m_ExpandedPaths.get(i);
			  objs = tp.getPath();
			  for (int j = 0; j < objs.length; j++)
			  {
          return true;
			  }
			}
		}
		return false;
	}

	/**
	 * Gives the depth below the root of the longest saved path: paths of 2 and 4 components give
	 * 3. With no paths it gives -1, which populateStructure treats as nothing to do.
	 */
	private final int getMaxLevel()
	{
		int maxlevel = 0;
		int size = m_ExpandedPaths.size();
		for (int i = 0; i < size; i++)
		{
			TreePath tp = (TreePath)m_ExpandedPaths.get(i);
			int pathcount = tp.getPathCount();
			if (pathcount > maxlevel)
				maxlevel = pathcount;
		}

		return (maxlevel - 1);
	}

	/**
	 * Walks the rebuilt tree breadth first and expands each node whose path matches a saved one,
	 * removing that entry so it is used once. It returns as soon as every entry is used, and
	 * discards any entries that matched nothing.
	 */
	final void restoreExpansion()
	{
		ExplorerNode root = (ExplorerNode) tree.getModel().getRoot();
		if (wasStructureExpanded())
		{
			populateStructure(root, getMaxLevel(), 0);
		}

		Enumeration e = root.breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			ExplorerNode current = (ExplorerNode) e.nextElement();
			TreePath tp = new TreePath(current.getPath());
			int size = m_ExpandedPaths.size();
			for (int i = 0; i < size; i++)
			{
				if (arePathsEqual(tp, (TreePath) m_ExpandedPaths.get(i)))
				{
					tree.expandPath(tp);
					m_ExpandedPaths.remove(i);
					if (m_ExpandedPaths.isEmpty())
						return;
					else
						break;
				}
			}
		}

		m_ExpandedPaths.clear();
	}
}
