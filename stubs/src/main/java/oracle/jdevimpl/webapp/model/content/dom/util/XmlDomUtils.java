/* Stand-in for the web content DOM helpers: the HTML namespace in effect at a node. */
package oracle.jdevimpl.webapp.model.content.dom.util;

import oracle.bali.xml.model.XmlContext;

import org.w3c.dom.Node;

public final class XmlDomUtils
{
    private XmlDomUtils()
    {
    }

    /** The namespace of the <html> element holding target (or of the document's), null for plain HTML. */
    public static String getHtmlNamespace(Node target, XmlContext context)
    {
        for (Node n = target; n != null; n = n.getParentNode())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && "html".equalsIgnoreCase(n.getLocalName()))
            {
                return n.getNamespaceURI();
            }
            if (n.getNodeType() == Node.DOCUMENT_NODE)
            {
                Node root = n.getFirstChild();
                while (root != null && root.getNodeType() != Node.ELEMENT_NODE)
                {
                    root = root.getNextSibling();
                }
                return root == null? null: root.getNamespaceURI();
            }
        }
        return null;
    }
}
