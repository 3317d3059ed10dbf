/* Stand-in for the host's Context: what an action or view works on (node, element, view, project). */
package oracle.ide;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.view.View;

public class Context
{
    private Node _node;
    private Element _element;
    private View _view;
    private Project _project;

    public Context()
    {
    }

    public Context(Node node)
    {
        _node = node;
        _element = node;
        _project = Ide.getActiveProject();
    }

    /** A context for node in the host's current state (the active project). */
    public static Context newIdeContext(Node node)
    {
        return new Context(node);
    }

    public Node getNode()
    {
        return _node;
    }

    public void setNode(Node node)
    {
        _node = node;
    }

    public Element getElement()
    {
        return _element;
    }

    public void setElement(Element element)
    {
        _element = element;
    }

    public View getView()
    {
        return _view;
    }

    public void setView(View view)
    {
        _view = view;
    }

    public Project getProject()
    {
        return _project;
    }

    public void setProject(Project project)
    {
        _project = project;
    }
}
