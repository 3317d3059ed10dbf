/* Stand-in for the host IDE's action: one per command id; running it asks its controllers in turn. */
package oracle.ide.controller;

import java.awt.event.ActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import oracle.ide.Context;
import oracle.ideimpl.explorer.BaseTreeExplorer;

public class IdeAction extends AbstractAction
{
  private static final Map<Integer, IdeAction> _actions = new HashMap<Integer, IdeAction>();
  private static Context _currentContext;

  private final int _commandId;
  private final List<Controller> _controllers = new ArrayList<Controller>();

  protected IdeAction(int commandId, String name, Integer mnemonic)
  {
    super(name);
    _commandId = commandId;
    if (mnemonic != null)
      putValue(Action.MNEMONIC_KEY, mnemonic);
  }

  /** The action for the command id, created on first use. */
  public static synchronized IdeAction get(int commandId, String name, Integer mnemonic)
  {
    IdeAction action = _actions.get(commandId);
    if (action == null)
    {
      action = new IdeAction(commandId, name, mnemonic);
      _actions.put(commandId, action);
    }
    else if (action.getValue(Action.NAME) == null && name != null)
      action.putValue(Action.NAME, name);
    return action;
  }

  public static IdeAction get(int commandId)
  {
    return get(commandId, null, null);
  }

  /** The context the host runs an action on when it is not run from a context menu. */
  public static void setCurrentContext(Context context)
  {
    _currentContext = context;
  }

  public static Context getCurrentContext()
  {
    return _currentContext;
  }

  public int getCommandId()
  {
    return _commandId;
  }

  public void addController(Controller controller)
  {
    if (!_controllers.contains(controller))
      _controllers.add(controller);
  }

  /** Asks the controller of the context's view, then this action's controllers, to handle the action until
   *  one does; true if one did. */
  public boolean performAction(Context context)
  {
    Controller viewController = getViewController(context);
    if (viewController != null && viewController.handleEvent(this, context))
      return true;
    for (Controller c : new ArrayList<Controller>(_controllers))
      if (c.handleEvent(this, context))
        return true;
    return false;
  }

  /** Lets the controllers enable or disable the action for the context. */
  public boolean updateAction(Context context)
  {
    Controller viewController = getViewController(context);
    if (viewController != null && viewController.update(this, context))
      return true;
    for (Controller c : new ArrayList<Controller>(_controllers))
      if (c.update(this, context))
        return true;
    return false;
  }

  private static Controller getViewController(Context context)
  {
    if (context != null && context.getView() instanceof BaseTreeExplorer)
      return ((BaseTreeExplorer) context.getView()).getController();
    return null;
  }

  public void actionPerformed(ActionEvent e)
  {
    performAction(getCurrentContext());
  }
}
