/* Stand-in for the XML model's metadata resolver: the text language of an element (CSS for <style>). */
package oracle.bali.xml.model;

import oracle.bali.xml.metadata.textlanguage.CSSTextLanguage;
import oracle.bali.xml.metadata.textlanguage.TextLanguage;

import org.w3c.dom.Node;

public class XmlMetadataResolver
{
    /** The language of the node's text content; null when it is plain markup text. */
    public TextLanguage getTextLanguage(Node node)
    {
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
        {
            String name = node.getLocalName() != null? node.getLocalName(): node.getNodeName();
            if ("style".equalsIgnoreCase(name))
            {
                return CSSTextLanguage.getInstance();
            }
        }
        return null;
    }
}
