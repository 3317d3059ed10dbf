/* Stand-in for the web editors' URL-to-node transformer: turns a URL dropped in a page into a DOM node. */
package oracle.jdeveloper.webapp.datatransfer;

import java.net.URL;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.AbstractModel;

import org.w3c.dom.Node;

public abstract class URLToNodeTransformer
{
    /** Transfer metadata: Boolean.TRUE when the dropped URL's file is to be added to the project. */
    public static final Object METADATA_ADD_URL_TO_PROJECT = "add-url-to-project";

    /** The node to insert for the URL, or null if this transformer cannot make one. */
    public abstract Node transform(URL url, Class nodeType, AbstractModel model, DomPosition position,
                                   boolean copyURL);

    /** The key of the element transform would make. */
    public abstract XmlKey potentialKey(URL url, Class nodeType, AbstractModel model, DomPosition position);

    /** The checks every transformer shares: a URL and a model, and a position (if any) at a node. */
    public boolean canTransform(URL url, Class nodeType, AbstractModel model, DomPosition position)
    {
        return url != null && model != null && (position == null || position.getTargetNode() != null);
    }
}
