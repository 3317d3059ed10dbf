package oracle.jdevimpl.webapp.css.refactoring;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * A context-menu item and the controller of its command, shared by the CSS refactorings and
 * reformat: the item is added where isShownFor says, the command is enabled as isEnabled says and
 * runs through run.
 */
public abstract class CSSMenuController implements ContextMenuListener, Controller
{
  protected CSSMenuController(String cmdName, String label)
  {
    _action = IdeAction.get(Ide.findOrCreateCmdID(cmdName), label, null);
    _action.addController(this);
  }

  public void menuWillShow(ContextMenu contextMenu)
  {
    if (isShownFor(contextMenu.getContext())) {
      contextMenu.add(contextMenu.createMenuItem(_action));
    }
  }

  public void menuWillHide(ContextMenu contextMenu)
  {
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    if (action.getCommandId() != _action.getCommandId()) {
      return false;
    }
    run(context);
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != _action.getCommandId()) {
      return false;
    }
    action.setEnabled(isEnabled(context));
    return true;
  }

  /** Whether the menu of the context gets the item. */
  protected abstract boolean isShownFor(Context context);

  protected abstract boolean isEnabled(Context context);

  protected abstract void run(Context context);

  private final IdeAction _action;
}
