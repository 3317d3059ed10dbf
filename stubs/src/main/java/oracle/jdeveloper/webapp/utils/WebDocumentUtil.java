/* Stand-in for the web editors' document helpers. */
package oracle.jdeveloper.webapp.utils;

import oracle.bali.xml.model.AbstractModel;

import org.w3c.dom.Element;

public final class WebDocumentUtil
{
    private WebDocumentUtil()
    {
    }

    /** The namespace of the page's <html> element, or fallback if it has none (plain HTML). */
    public static String findHtmlNamespace(AbstractModel model, String fallback)
    {
        model.acquireReadLock();
        try
        {
            Element root = model.getDocument().getDocumentElement();
            String namespace = root == null? null: root.getNamespaceURI();
            return namespace == null? fallback: namespace;
        }
        finally
        {
            model.releaseReadLock();
        }
    }
}
