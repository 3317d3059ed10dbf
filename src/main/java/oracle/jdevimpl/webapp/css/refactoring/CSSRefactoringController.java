package oracle.jdevimpl.webapp.css.refactoring;

import java.io.IOException;

import java.net.URL;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.index.QueryCriteria;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

/**
 * Rename: in a CSS editor, of the class or ID selector at the caret, in the style sheet and in each
 * project file where the index finds it declared; in the navigator, of the CSS file, through the
 * RefactoringManager, whose URL handlers fix what refers to it.
 */
public class CSSRefactoringController extends CSSMenuController
{
  public CSSRefactoringController()
  {
    super(RENAME_CMD_NAME, RENAME_LABEL);
  }

  protected boolean isShownFor(Context context)
  {
    // The navigator calls this for CSS files only; the editor for every editor.
    return context.getNode() instanceof CSSSourceNode;
  }

  protected void run(Context context)
  {
    RefactoringManager manager = RefactoringManager.getRefactoringManager();
    URL url = context.getNode().getURL();
    if (!CSSUtils.isCSSEditor(context)) {
      // the navigator's file
      String newName = manager.showRenameDialog(RENAME_LABEL, URLFileSystem.getFileName(url));
      if (newName != null && newName.trim().length() > 0) {
        try {
          manager.moveURL(context.getProject(), url, new URL(url, newName.trim()));
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      return;
    }
    CSSUtils.Occurrence occurrence = CSSUtils.getOccurrenceAtCaret(context);
    if (occurrence == null || occurrence.getId() == null) {
      return;
    }
    String id = occurrence.getId();
    String newName = manager.showRenameDialog(RENAME_LABEL, CSSUtils.getSelectorName(id));
    if (newName == null || newName.trim().length() == 0) {
      return;
    }
    List<URL> urls = new ArrayList<URL>();
    urls.add(url);
    for (Object result : CSSUtils.query(context, QueryCriteria.DECLARATION_ID, id)) {
      URL declarationURL = ((IndexDeclaration) result).getURL();
      if (!urls.contains(declarationURL)) {
        urls.add(declarationURL);
      }
    }
    for (URL fileURL : urls) {
      renameSelector(fileURL, id, newName.trim());
    }
  }

  protected boolean isEnabled(Context context)
  {
    if (CSSUtils.isCSSEditor(context)) {
      CSSUtils.Occurrence occurrence = CSSUtils.getOccurrenceAtCaret(context);
      return occurrence != null && occurrence.getId() != null;
    }
    return context.getNode() instanceof CSSSourceNode;
  }

  /**
   * Renames every selector of the id in the file's text.
   */
  private static void renameSelector(URL url, String id, String newName)
  {
    TextNode node;
    try {
      node = (TextNode) NodeFactory.findOrCreate(url);
    }
    catch (IllegalAccessException e) {
      return;
    }
    catch (InstantiationException e) {
      return;
    }
    TextBuffer tb = node.acquireTextBuffer();
    tb.writeLock();
    try {
      List<CSSUtils.Occurrence> occurrences = CSSUtils.getOccurrences(tb);
      // from the end, so that the earlier offsets stay valid
      for (int i = occurrences.size() - 1; i >= 0; i--) {
        CSSUtils.Occurrence occurrence = occurrences.get(i);
        if (id.equals(occurrence.getId())) {
          tb.remove(occurrence.getStartOffset(), occurrence.getEndOffset() - occurrence.getStartOffset());
          tb.insert(occurrence.getStartOffset(), newName.toCharArray());
        }
      }
    }
    finally {
      tb.writeUnlock();
      node.releaseTextBuffer();
    }
  }

  private static final String RENAME_CMD_NAME = "CSSRename";
  private static final String RENAME_LABEL = "Rename...";
}
