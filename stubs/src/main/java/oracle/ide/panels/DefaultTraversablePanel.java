/* Stand-in for the host's preferences page: a panel loaded on entry and saved on exit from a TraversableContext. */
package oracle.ide.panels;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel
{
    private String _helpID;

    public void setHelpID(String helpID)
    {
        _helpID = helpID;
    }

    public void onEntry(TraversableContext context)
    {
    }

    public void onExit(TraversableContext context) throws TraversalException
    {
    }
}
