/* Stand-in for the host's message dialogs: an error box; with no display the message goes to stderr. */
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public final class MessageDialog
{
    private MessageDialog()
    {
    }

    public static void error(Component parent, String message, String title, String helpTopic)
    {
        if (GraphicsEnvironment.isHeadless())
        {
            System.err.println(title + ": " + message);
        }
        else
        {
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
