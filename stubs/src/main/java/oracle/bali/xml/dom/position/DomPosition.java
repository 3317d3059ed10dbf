/* Stand-in for the XML model's DOM position: the node at which something is dropped or inserted. */
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public class DomPosition
{
    private final Node _target;

    public DomPosition(Node target)
    {
        _target = target;
    }

    public Node getTargetNode()
    {
        return _target;
    }
}
