/* Stand-in for the host's DeployableTextNode: a TextNode that is deployed with the project. */
package oracle.ide.model;

public class DeployableTextNode extends TextNode
{
}
