/* Stand-in for the host's HTML source node: an .html/.htm page, an XML source node parsed as HTML. */
package oracle.jdevimpl.webapp.html;

import java.net.URL;

import oracle.bali.xml.addin.XMLSourceNode;

public class HtmlSourceNode extends XMLSourceNode
{
    public HtmlSourceNode()
    {
    }

    public HtmlSourceNode(URL url)
    {
        super(url);
    }
}
