package oracle.jdevimpl.webapp.css.addin;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorer;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorerArb;
import oracle.jdevimpl.webapp.css.refactoring.CSSUtils;

/**
 * Select in Structure for CSS editors: selects the rule under the caret in the CSS structure pane
 * of the editor's file. The host also runs it when the selection of the editor changes.
 */
public class FindInExplorerSupport implements Addin, Controller, ContextMenuListener
{
  private IdeAction _action;

  public void initialize()
  {
    _action = IdeAction.get(ExplorerManager.SELECT_IN_EXPLORER_CMD_ID,
                            CSSExplorerArb.getString(CSSExplorerArb.SELECT_IN_STRUCTURE), null);
    _action.addController(this);
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener(this);
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    CSSExplorer explorer = getExplorer(context);
    if (action.getCommandId() != ExplorerManager.SELECT_IN_EXPLORER_CMD_ID || explorer == null)
      return false;

    explorer.selectRule(((CodeEditor)context.getView()).getCaretPosition());
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != ExplorerManager.SELECT_IN_EXPLORER_CMD_ID)
      return false;

    action.setEnabled(getExplorer(context) != null);
    return true;
  }

  public void menuWillShow(ContextMenu contextMenu)
  {
    if (getExplorer(contextMenu.getContext()) != null)
      contextMenu.add(contextMenu.createMenuItem(_action));
  }

  public void menuWillHide(ContextMenu contextMenu)
  {
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }

  /**
   * The CSS structure pane open on the node of a CSS code editor's context, or null.
   */
  private static CSSExplorer getExplorer(Context context)
  {
    if (context == null || !CSSUtils.isCSSEditor(context))
      return null;

    Object explorer = ExplorerManager.getExplorerManager().getExplorer(context.getNode());
    return explorer instanceof CSSExplorer ? (CSSExplorer)explorer : null;
  }
}
