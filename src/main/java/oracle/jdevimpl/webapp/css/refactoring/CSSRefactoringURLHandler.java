package oracle.jdevimpl.webapp.css.refactoring;

import java.net.URL;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdeveloper.refactoring.UrlHandler;
import oracle.jdevimpl.webapp.css.dependency.CSSReference;

/**
 * When a CSS file of the project is renamed or moved, points the imports that name it (outside
 * comments) at its new place, relative to each importing file.
 */
public class CSSRefactoringURLHandler implements UrlHandler
{
  public boolean urlMoved(Project project, URL oldURL, URL newURL)
  {
    if (!URLFileSystem.hasSuffix(oldURL, ".css")) {
      return false;
    }
    Context context = new Context();
    context.setProject(project);
    List<CSSReference> references = CSSUtils.getReferences(context, oldURL);
    // The index gives the references in text order, file by file; they are replaced from the end.
    for (int i = references.size() - 1; i >= 0; i--) {
      CSSReference reference = references.get(i);
      if (reference.isInComments()) {
        continue;
      }
      String href = URLFileSystem.toRelativeSpec(newURL, URLFileSystem.getParent(reference.getURL()));
      try {
        TextNode node = (TextNode) NodeFactory.findOrCreate(reference.getURL());
        TextBuffer tb = node.acquireTextBuffer();
        tb.writeLock();
        try {
          tb.remove(reference.getStartOffset(), reference.getEndOffset() - reference.getStartOffset());
          tb.insert(reference.getStartOffset(), href.toCharArray());
        }
        finally {
          tb.writeUnlock();
          node.releaseTextBuffer();
        }
      }
      catch (IllegalAccessException e) {
        return false;
      }
      catch (InstantiationException e) {
        return false;
      }
    }
    return true;
  }
}
