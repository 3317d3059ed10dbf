/*
 * Stand-in for a project's web settings: the HTML root directory, kept as the project's web content
 * set (by default the project's base directory).
 */
package oracle.jdeveloper.model;

import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectContent;

public class J2eeSettings
{
    public static final String WEB_CONTENT_SET_KEY = "web-content";

    private static final Map<Project, J2eeSettings> _instances = new WeakHashMap<Project, J2eeSettings>();
    private final Project _project;

    private J2eeSettings(Project project)
    {
        _project = project;
    }

    public static synchronized J2eeSettings getInstance(Project project)
    {
        return _instances.computeIfAbsent(project, J2eeSettings::new);
    }

    public ContentSet getHtmlContentSet()
    {
        return ProjectContent.getInstance(_project).getContentSet(WEB_CONTENT_SET_KEY);
    }

    public URL getHtmlRootDirectory()
    {
        return getHtmlContentSet().getRootDirectory();
    }
}
