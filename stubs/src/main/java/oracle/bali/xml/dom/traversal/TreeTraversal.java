/* Stand-in for the XML model's tree traversal: the nodes under a root, in document order. */
package oracle.bali.xml.dom.traversal;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class TreeTraversal
{
    /** The root and every node under it, in document order. */
    public Iterable<Node> allNodes(Node root)
    {
        List<Node> nodes = new ArrayList<Node>();
        collect(root, nodes);
        return nodes;
    }

    private static void collect(Node node, List<Node> nodes)
    {
        nodes.add(node);
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            collect(child, nodes);
        }
    }
}
