/* Stand-in for the host IDE's refactoring URL handler: told by the RefactoringManager that a file is renamed
   or moved, it fixes what depends on the file's URL. */
package oracle.jdeveloper.refactoring;

import java.net.URL;

import oracle.ide.model.Project;

public interface UrlHandler
{
  /** Called once the project's file has moved from oldURL to newURL; true if the handler dealt with it. */
  boolean urlMoved(Project project, URL oldURL, URL newURL);
}
