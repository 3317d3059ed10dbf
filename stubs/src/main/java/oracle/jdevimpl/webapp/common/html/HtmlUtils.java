/*
 * Stand-in for the host's web-page helpers: puts a file's URL into the context's project, copying the file
 * into the project's directory first when asked and it lies outside.
 */
package oracle.jdevimpl.webapp.common.html;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;

public class HtmlUtils
{
    /** The URL to use (the copy's when copied), or null when the file could not be added. */
    public static URL addURLToProject(URL url, Context context, String addTitle, String message, String saveTitle,
                                      boolean copy)
    {
        Project project = context == null? null: context.getProject();
        if (project == null || project.contains(url))
        {
            return url;
        }
        try
        {
            URL base = project.getBaseDirectory();
            if (copy && base != null && "file".equals(url.getProtocol()) &&
                !URLFileSystem.getPath(url).startsWith(URLFileSystem.getPath(base)))
            {
                File target = new File(URLFileSystem.getPath(base), URLFileSystem.getFileName(url));
                if (!target.exists())
                {
                    Files.copy(new File(URLFileSystem.getPath(url)).toPath(), target.toPath());
                }
                url = target.toURI().toURL();
            }
            project.add(url);
            return url;
        }
        catch (IOException | ReflectiveOperationException e)
        {
            return null;
        }
    }
}
