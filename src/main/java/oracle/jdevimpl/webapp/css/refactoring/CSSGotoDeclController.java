package oracle.jdevimpl.webapp.css.refactoring;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.index.QueryCriteria;
import oracle.jdevimpl.webapp.css.explorer.CSSImportNode;

/**
 * Go to declaration: from a class or ID selector in a CSS editor to another declaration of it that the
 * project's index holds, and from an import (in the editor or in the explorer) to the imported file.
 */
public class CSSGotoDeclController implements ContextMenuListener, Controller
{
  public CSSGotoDeclController(String cmdName)
  {
    _action = IdeAction.get(Ide.findOrCreateCmdID(cmdName), GOTO_DECL_LABEL, null);
    _action.addController(this);
  }

  public void menuWillShow(ContextMenu contextMenu)
  {
    Context context = contextMenu.getContext();
    // The explorer calls this for import nodes only; the editor for every editor.
    if (context.getElement() instanceof CSSImportNode || CSSUtils.isCSSEditor(context)) {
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
    URL url = context.getNode().getURL();
    if (context.getElement() instanceof CSSImportNode) {
      CSSUtils.openEditor(CSSUtils.resolve(url, ((CSSImportNode) context.getElement()).getURI()), -1);
      return true;
    }
    CSSUtils.Occurrence occurrence = CSSUtils.getOccurrenceAtCaret(context);
    if (occurrence == null) {
      return true;
    }
    if (occurrence.getURI() != null) {
      CSSUtils.openEditor(CSSUtils.resolve(url, occurrence.getURI()), -1);
      return true;
    }
    // The first declaration in the project's file order, other than the one at the caret.
    for (Object result : CSSUtils.query(context, QueryCriteria.DECLARATION_ID, occurrence.getId())) {
      IndexDeclaration declaration = (IndexDeclaration) result;
      if (!CSSUtils.isSameFile(declaration.getURL(), url) ||
          declaration.getStartOffset() != occurrence.getStartOffset()) {
        CSSUtils.openEditor(declaration.getURL(), declaration.getStartOffset());
        break;
      }
    }
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != _action.getCommandId()) {
      return false;
    }
    action.setEnabled(context.getElement() instanceof CSSImportNode ||
                      CSSUtils.isCSSEditor(context) && CSSUtils.getOccurrenceAtCaret(context) != null);
    return true;
  }

  private final IdeAction _action;

  private static final String GOTO_DECL_LABEL = "Go to Declaration";
}
