/* Stand-in for the XML context: the document being edited (its URL) and its model. */
package oracle.bali.xml.model;

import java.net.URL;

import oracle.ide.net.URLFileSystem;

public abstract class XmlContext
{
    public abstract XmlModel getModel();

    /** The URL of the document. */
    public abstract URL getURL();

    /** The href of url as seen from the document: relative for a file beside it, else the whole URL. */
    public String getRelativePathForURL(URL url)
    {
        URL base = getURL();
        if (base == null || !"file".equals(base.getProtocol()) || !"file".equals(url.getProtocol()))
        {
            return url.toExternalForm();
        }
        return URLFileSystem.toRelativeSpec(url, URLFileSystem.getParent(base));
    }
}
