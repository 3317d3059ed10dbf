/* Stand-in for the host's ProjectContent: a project's content sets by key; by default the project's base directory. */
package oracle.ide.model;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectContent
{
    private static final Map<Project, ProjectContent> _instances = new WeakHashMap<Project, ProjectContent>();

    private final Project _project;
    private final Map<String, ContentSet> _sets = new HashMap<String, ContentSet>();

    private ProjectContent(Project project)
    {
        _project = project;
    }

    public static synchronized ProjectContent getInstance(Project project)
    {
        return _instances.computeIfAbsent(project, ProjectContent::new);
    }

    public synchronized ContentSet getContentSet(String key)
    {
        return _sets.computeIfAbsent(key, k -> new ContentSet(_project.getBaseDirectory()));
    }
}
