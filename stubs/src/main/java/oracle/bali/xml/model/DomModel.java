/* Stand-in for the XML model's DOM-to-text map: where each text node's text lies in the buffer. */
package oracle.bali.xml.model;

import org.w3c.dom.Node;

public class DomModel
{
    static final String OFFSETS = "text-offsets";

    /** Sets offsets[0] and offsets[1] to the start and end (exclusive) of the node's text; -1 if unknown. */
    public void getTextOffsets(Node node, int[] offsets)
    {
        int[] range = (int[]) node.getUserData(OFFSETS);
        offsets[0] = range == null? -1: range[0];
        offsets[1] = range == null? -1: range[1];
    }
}
