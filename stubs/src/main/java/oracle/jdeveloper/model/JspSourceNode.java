/* Stand-in for the host's JSP source node: a .jsp page. */
package oracle.jdeveloper.model;

import oracle.ide.model.TextNode;

public class JspSourceNode extends TextNode
{
}
