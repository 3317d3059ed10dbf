/* Stand-in for the host code editor's tooltip provider: the tooltip text at an offset, or null. */
package oracle.ide.ceditor;

import java.awt.event.MouseEvent;

public interface CEToolTipProvider
{
    String getToolTipText(CodeEditor editor, MouseEvent e, int offset);
}
