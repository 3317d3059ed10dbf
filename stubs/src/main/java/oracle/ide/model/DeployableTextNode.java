/* Stand-in for the host's DeployableTextNode: a TextNode that is deployed with the project. */
package oracle.ide.model;

import java.net.URL;

public class DeployableTextNode extends TextNode
{
    public DeployableTextNode()
    {
    }

    public DeployableTextNode(URL url)
    {
        super(url);
    }
}
