/* Stand-in for the web metadata helpers: keys of elements. */
package oracle.jdevimpl.webapp.metadata;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;

/**
 * Builds element keys from namespace and local name.
 */
public final class MetadataUtils
{
    private MetadataUtils()
    {
    }

    public static XmlKey getElementXmlKey(String namespace, String localName)
    {
        return ImmutableXmlKey.createElementKey(QualifiedName.getQualifiedName(namespace, localName));
    }
}
