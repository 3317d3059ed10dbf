/* Stand-in for the host IDE's tree explorer (the structure pane): a JTree of ExplorerNodes built from the Element
   that annotate(Context) gives, with a toolbar, the context menu on right-click, the default action on double-click
   and the selected elements handed to the property inspector. */
package oracle.ideimpl.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.explorer.TNode;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class BaseTreeExplorer implements View
{
  /** The states stateChanged is told of: shown and active, hidden, closed. */
  public static final int ACTIVATED = 0;
  public static final int DEACTIVATED = 1;
  public static final int CLOSED = 2;

  protected JTree tree;
  protected Node defaultNode;

  private Context _context;
  private final Toolbar _toolbar = new Toolbar();
  private final JPanel _gui = new JPanel(new BorderLayout());

  public BaseTreeExplorer()
  {
    tree = new JTree(new ExplorerTreeModel());
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new ElementRenderer());
    tree.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          maybeShowPopup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
          if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
          {
            ContextMenu menu = getContextMenu();
            Context context = getSelectionContext();
            if (menu != null && context != null)
              menu.handleDefaultAction(context);
          }
        }
      });
    tree.addTreeSelectionListener(new TreeSelectionListener()
      {
        public void valueChanged(TreeSelectionEvent e)
        {
          InspectorManager inspector = InspectorManager.getInspectorManager();
          inspector.activate(BaseTreeExplorer.this);
          inspector.setSelection(BaseTreeExplorer.this, getSelectedElements());
        }
      });
    _gui.add(_toolbar, BorderLayout.NORTH);
    _gui.add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  /** The element tree shown for the context's node. */
  public abstract Element annotate(Context context);

  public Context getContext()
  {
    return _context;
  }

  /** Shows the context's node: observes it (when this explorer is an Observer) and builds the tree. */
  public void setContext(Context context)
  {
    Node node = context.getNode();
    if (defaultNode != null && defaultNode != node && this instanceof Observer)
      defaultNode.detach((Observer) this);
    _context = context;
    defaultNode = node;
    if (node != null && this instanceof Observer)
      node.attach((Observer) this);
    setRoot(annotate(context));
  }

  /** Told when the explorer is ACTIVATED, DEACTIVATED or CLOSED; subclasses act on it. */
  public void stateChanged(int newState)
  {
  }

  public void dispose()
  {
    InspectorManager.getInspectorManager().activate(null);
    getTreeModel().setRoot(null);
  }

  public JComponent getGUI()
  {
    return _gui;
  }

  /** The window part that holds this explorer's toolbar. */
  public BaseTreeExplorer owner()
  {
    return this;
  }

  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  public Controller getController()
  {
    return null;
  }

  public ContextMenu getContextMenu()
  {
    return null;
  }

  public JTree getJTree()
  {
    return tree;
  }

  public DefaultTreeModel getTreeModel()
  {
    return (DefaultTreeModel) tree.getModel();
  }

  public TNode getRoot()
  {
    return (TNode) getTreeModel().getRoot();
  }

  public void setRoot(Element element)
  {
    getTreeModel().setRoot(element == null ? null : new ExplorerNode(element));
  }

  public void addChildren(ExplorerNode node)
  {
    node.loadChildren(false);
  }

  /** The first node, breadth first from start, whose element is elem. */
  public TNode findTNodeBreadthFirst(Element elem, TNode start)
  {
    Enumeration e = ((ExplorerNode) start).breadthFirstEnumeration();
    while (e.hasMoreElements())
    {
      ExplorerNode node = (ExplorerNode) e.nextElement();
      if (node.getUserObject() == elem)
        return node;
    }
    return null;
  }

  /** Builds the node's children anew from its element (and those of its loaded descendants). */
  public void refresh(TNode node)
  {
    ((ExplorerNode) node).loadChildren(true);
    getTreeModel().nodeStructureChanged(node);
  }

  public void expand(TNode node, boolean recursive)
  {
    tree.expandPath(new TreePath(node.getPath()));
    if (recursive)
      for (int i = 0; i < node.getChildCount(); i++)
        if (!node.getChildAt(i).isLeaf())
          expand((TNode) node.getChildAt(i), true);
  }

  public void collapse(TNode node, boolean recursive)
  {
    if (recursive)
      for (int i = 0; i < node.getChildCount(); i++)
        collapse((TNode) node.getChildAt(i), true);
    tree.collapsePath(new TreePath(node.getPath()));
  }

  /** Removes the tree nodes of the message's removed objects from parent and tells the model. */
  public void childrenRemoved(UpdateMessage message, TNode parent, DefaultTreeModel model, Object unused)
  {
    List<Integer> indices = new ArrayList<Integer>();
    List<TreeNode> removed = new ArrayList<TreeNode>();
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      TNode child = (TNode) parent.getChildAt(i);
      if (message.getRemoveObjects().contains(child.getUserObject()))
      {
        indices.add(i);
        removed.add(child);
      }
    }
    if (removed.isEmpty())
      return;
    int[] at = new int[indices.size()];
    for (int i = 0; i < at.length; i++)
      at[i] = indices.get(i);
    for (TreeNode child : removed)
      parent.remove((TNode) child);
    model.nodesWereRemoved(parent, at, removed.toArray());
  }

  /** The elements of the selected tree nodes. */
  public Element[] getSelectedElements()
  {
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null)
      return new Element[0];
    Element[] elements = new Element[paths.length];
    for (int i = 0; i < paths.length; i++)
      elements[i] = ((ExplorerNode) paths[i].getLastPathComponent()).getElement();
    return elements;
  }

  /** A context for the selection: this explorer's node with the (first) selected element, and this view. */
  public Context getSelectionContext()
  {
    Element[] selected = getSelectedElements();
    if (_context == null || selected.length == 0)
      return null;
    Context context = new Context(_context.getNode());
    context.setElement(selected[0]);
    context.setView(this);
    return context;
  }

  private void maybeShowPopup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (path != null)
      tree.setSelectionPath(path);
    ContextMenu menu = getContextMenu();
    Context context = getSelectionContext();
    if (menu != null && context != null)
      menu.show(context, tree, e.getX(), e.getY());
  }

  /** The tree model; reloading a node first makes its tree nodes follow its element again. */
  private static class ExplorerTreeModel extends DefaultTreeModel
  {
    ExplorerTreeModel()
    {
      super(null);
    }

    public void reload(TreeNode node)
    {
      if (node instanceof ExplorerNode)
        ((ExplorerNode) node).loadChildren(true);
      super.reload(node);
    }
  }

  /** Shows each element's short label and icon. */
  private static class ElementRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof ExplorerNode && ((ExplorerNode) value).getElement() != null)
      {
        Element element = ((ExplorerNode) value).getElement();
        setText(element.getShortLabel());
        if (element.getIcon() != null)
          setIcon(element.getIcon());
        setToolTipText(element.getToolTipText());
      }
      return this;
    }
  }
}
