/* Stand-in for the IDE-side XML context: the XML context of an XML source node (an HTML page) and its model. */
package oracle.bali.xml.gui.jdev;

import java.net.URL;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;

public class JDevXmlContext extends XmlContext
{
    private final XMLSourceNode _node;
    private final XmlModel _model;

    public JDevXmlContext(XMLSourceNode node)
    {
        _node = node;
        _model = new XmlModel(node, this);
    }

    /** The XML context of the context's node, or null if it is not an XML source node. */
    public static XmlContext getXmlContext(Context context)
    {
        return XMLSourceNode.getXmlContext(context);
    }

    /** An IDE context for the context's node. */
    public static Context createContext(JDevXmlContext context)
    {
        return Context.newIdeContext(context.getNode());
    }

    public XMLSourceNode getNode()
    {
        return _node;
    }

    public XmlModel getModel()
    {
        return _model;
    }

    public URL getURL()
    {
        return _node.getURL();
    }
}
