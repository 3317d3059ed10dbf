package oracle.jdevimpl.webapp.css.refactoring;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.index.QueryCriteria;
import oracle.jdevimpl.webapp.css.explorer.CSSImportNode;

/**
 * Go to declaration: from a class or ID selector in a CSS editor to another declaration of it that the
 * project's index holds, and from an import (in the editor or in the explorer) to the imported file.
 */
public class CSSGotoDeclController extends CSSMenuController
{
  public CSSGotoDeclController(String cmdName)
  {
    super(cmdName, GOTO_DECL_LABEL);
  }

  protected boolean isShownFor(Context context)
  {
    // The explorer calls this for import nodes only; the editor for every editor.
    return context.getElement() instanceof CSSImportNode || CSSUtils.isCSSEditor(context);
  }

  protected void run(Context context)
  {
    URL url = context.getNode().getURL();
    if (context.getElement() instanceof CSSImportNode) {
      CSSUtils.openEditor(CSSUtils.resolve(url, ((CSSImportNode) context.getElement()).getURI()), -1);
      return;
    }
    CSSUtils.Occurrence occurrence = CSSUtils.getOccurrenceAtCaret(context);
    if (occurrence == null) {
      return;
    }
    if (occurrence.getURI() != null) {
      CSSUtils.openEditor(CSSUtils.resolve(url, occurrence.getURI()), -1);
      return;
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
  }

  protected boolean isEnabled(Context context)
  {
    return context.getElement() instanceof CSSImportNode ||
           CSSUtils.isCSSEditor(context) && CSSUtils.getOccurrenceAtCaret(context) != null;
  }

  private static final String GOTO_DECL_LABEL = "Go to Declaration";
}
