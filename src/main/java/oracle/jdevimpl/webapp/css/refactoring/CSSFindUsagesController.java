package oracle.jdevimpl.webapp.css.refactoring;

import java.net.URL;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.index.QueryCriteria;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.explorer.CSSImportNode;

/**
 * Find usages, from the project's index: of the class or ID selector at the caret of a CSS editor (its
 * declarations, also those in comments), or of a CSS file (the imports that name it), the file being
 * the one imported at the caret, an imported file in the explorer or a file in the navigator.
 */
public class CSSFindUsagesController extends CSSMenuController
{
  public CSSFindUsagesController()
  {
    super(FIND_USAGES_CMD_NAME, FIND_USAGES_LABEL);
  }

  protected boolean isShownFor(Context context)
  {
    // The navigator calls this for CSS files and the explorer for import nodes only; the editor for
    // every editor.
    return context.getElement() instanceof CSSImportNode || context.getNode() instanceof CSSSourceNode;
  }

  protected void run(Context context)
  {
    Object target = getTarget(context);
    if (target == null) {
      return;
    }
    List<Object> usages = new ArrayList<Object>();
    if (target instanceof URL) {
      usages.addAll(CSSUtils.getReferences(context, (URL) target));
    }
    else {
      String id = ((CSSUtils.Occurrence) target).getId();
      usages.addAll(CSSUtils.query(context, QueryCriteria.DECLARATION_ID, id));
      usages.addAll(CSSUtils.query(context, QueryCriteria.DECLARATION_ID, CSSUtils.getInsideCommentsId(id)));
    }
    RefactoringManager.getRefactoringManager().showUsages(FIND_USAGES_LABEL, usages);
  }

  protected boolean isEnabled(Context context)
  {
    return getTarget(context) != null;
  }

  /**
   * The CSS file (URL) or the selector (CSSUtils.Occurrence) to find the usages of, or null.
   */
  private Object getTarget(Context context)
  {
    if (!(context.getNode() instanceof CSSSourceNode)) {
      return null;
    }
    URL url = context.getNode().getURL();
    if (context.getElement() instanceof CSSImportNode) {
      return CSSUtils.resolve(url, ((CSSImportNode) context.getElement()).getURI());
    }
    if (!CSSUtils.isCSSEditor(context)) {
      // the navigator's file
      return url;
    }
    CSSUtils.Occurrence occurrence = CSSUtils.getOccurrenceAtCaret(context);
    if (occurrence != null && occurrence.getURI() != null) {
      return CSSUtils.resolve(url, occurrence.getURI());
    }
    return occurrence;
  }

  private static final String FIND_USAGES_CMD_NAME = "CSSFindUsages";
  private static final String FIND_USAGES_LABEL = "Find Usages";
}
