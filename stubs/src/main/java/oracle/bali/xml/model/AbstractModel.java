/* Stand-in for the XML model base: a DOM document read under a read lock, with its context and metadata. */
package oracle.bali.xml.model;

import org.w3c.dom.Document;

public abstract class AbstractModel
{
    public abstract XmlContext getContext();

    public abstract void acquireReadLock();

    public abstract void releaseReadLock();

    public abstract Document getDocument();

    public abstract XmlMetadataResolver getXmlMetadataResolver();
}
