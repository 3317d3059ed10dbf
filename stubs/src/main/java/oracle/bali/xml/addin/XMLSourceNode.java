/*
 * Stand-in for the host's XML source node: a text node read as markup, with its XML context and
 * model; a code editor on one takes drops through an XMLDropHandler.
 */
package oracle.bali.xml.addin;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;

public class XMLSourceNode extends TextNode
{
    static
    {
        CodeEditor.registerFactory(new EditorPluginsFactory()
        {
            public List createPlugins(Context context)
            {
                return context.getNode() instanceof XMLSourceNode?
                       Collections.singletonList(new XMLDropHandler(((XMLSourceNode) context.getNode()).getXmlContext())):
                       Collections.emptyList();
            }
        });
    }

    private JDevXmlContext _xmlContext;

    public XMLSourceNode()
    {
    }

    public XMLSourceNode(URL url)
    {
        super(url);
    }

    /** The XML context of the context's node, or null if it is not an XML source node. */
    public static JDevXmlContext getXmlContext(Context context)
    {
        Node node = context == null? null: context.getNode();
        return node instanceof XMLSourceNode? ((XMLSourceNode) node).getXmlContext(): null;
    }

    public synchronized JDevXmlContext getXmlContext()
    {
        if (_xmlContext == null)
        {
            _xmlContext = new JDevXmlContext(this);
        }
        return _xmlContext;
    }
}
