/* Stand-in for the XML model's DOM helpers. */
package oracle.bali.xml.dom.util;

import org.w3c.dom.Node;

public final class DomUtils
{
    private DomUtils()
    {
    }

    /** True for text and CDATA nodes. */
    public static boolean isText(Node node)
    {
        short type = node.getNodeType();
        return type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE;
    }
}
