/* Stand-in for the host IDE's explorer manager: which explorer (structure pane) class shows which node class,
   the explorers open on each node, the explorers' shared context menu, and the "select in structure" command
   that the host runs when the selection of an editor changes (its controllers come from the plug-ins). */
package oracle.ide.explorer;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ideimpl.explorer.BaseTreeExplorer;

public class ExplorerManager
{
  public static final int SELECT_IN_EXPLORER_CMD_ID = Ide.findOrCreateCmdID("Explorer.SelectInExplorer");

  private static final ExplorerManager _instance = new ExplorerManager();

  private final Map<Class, Class> _explorers = new LinkedHashMap<Class, Class>();
  private final Map<Node, BaseTreeExplorer> _open = new LinkedHashMap<Node, BaseTreeExplorer>();
  private final ContextMenu _contextMenu = new ContextMenu();

  public static ExplorerManager getExplorerManager()
  {
    return _instance;
  }

  /** Registers the explorer class for nodes of nodeClass (and its subclasses); options is unused here. */
  public void register(Class nodeClass, Class explorerClass, Object options)
  {
    _explorers.put(nodeClass, explorerClass);
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** The explorer class registered for the node's class or its nearest superclass; null if none. */
  public Class getExplorerClass(Node node)
  {
    for (Class c = node == null ? null : node.getClass(); c != null; c = c.getSuperclass())
      if (_explorers.containsKey(c))
        return _explorers.get(c);
    return null;
  }

  /** Creates the registered explorer for the context's node, shows the node in it and activates it. */
  public BaseTreeExplorer openExplorer(Context context)
  {
    Class c = getExplorerClass(context.getNode());
    if (c == null)
      return null;
    BaseTreeExplorer explorer;
    try
    {
      explorer = (BaseTreeExplorer) c.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
    explorer.setContext(context);
    explorer.stateChanged(BaseTreeExplorer.ACTIVATED);
    _open.put(context.getNode(), explorer);
    return explorer;
  }

  /** The explorer open on the node, or null. */
  public BaseTreeExplorer getExplorer(Node node)
  {
    return _open.get(node);
  }

  /** Closes the explorer open on the node. */
  public void closeExplorer(Node node)
  {
    BaseTreeExplorer explorer = _open.remove(node);
    if (explorer != null)
      explorer.stateChanged(BaseTreeExplorer.CLOSED);
  }

  /** The selection of the view of the context changed: runs the "select in structure" command on it. */
  public void selectionChanged(Context context, Element[] selection)
  {
    if (selection != null && selection.length > 0 && getExplorer(context.getNode()) != null)
      IdeAction.get(SELECT_IN_EXPLORER_CMD_ID).performAction(context);
  }
}
