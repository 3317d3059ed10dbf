/* Stand-in for the registry of URL-to-node transformers the web editors ask when a URL is dropped. */
package oracle.jdeveloper.webapp.datatransfer;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.model.AbstractModel;

import org.w3c.dom.Node;

public final class URLToNodeTransformerRegistry
{
    private static final List<URLToNodeTransformer> _transformers = new CopyOnWriteArrayList<URLToNodeTransformer>();

    private URLToNodeTransformerRegistry()
    {
    }

    public static void registerURLToNodeTransformer(URLToNodeTransformer transformer)
    {
        _transformers.add(transformer);
    }

    /** The node made by the first registered transformer that can transform the URL, or null. */
    public static Node transform(URL url, Class nodeType, AbstractModel model, DomPosition position, boolean copyURL)
    {
        for (URLToNodeTransformer t: _transformers)
        {
            if (t.canTransform(url, nodeType, model, position))
            {
                return t.transform(url, nodeType, model, position, copyURL);
            }
        }
        return null;
    }
}
