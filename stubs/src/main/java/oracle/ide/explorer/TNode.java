/* Stand-in for the host's explorer tree node: a tree node that holds an Element as its user object. */
package oracle.ide.explorer;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public interface TNode extends MutableTreeNode
{
    TreeNode[] getPath();

    Object getUserObject();
}
