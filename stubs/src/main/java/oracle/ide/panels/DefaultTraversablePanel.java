/* Stand-in for the host's preferences page: a panel loaded on entry and saved on exit from a TraversableContext. */
package oracle.ide.panels;

import javax.swing.JPanel;

import oracle.ide.help.HelpSystem;

public class DefaultTraversablePanel extends JPanel
{
    /** F1 in the page shows its help topic. */
    public void setHelpID(String helpID)
    {
        HelpSystem.getHelpSystem().registerTopic(this, helpID);
    }

    public void onEntry(TraversableContext context)
    {
    }

    public void onExit(TraversableContext context) throws TraversalException
    {
    }
}
