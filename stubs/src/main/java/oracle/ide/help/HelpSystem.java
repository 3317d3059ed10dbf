/* Stand-in for the host's help system: the topic registered for a component, shown when F1 is pressed in it. */
package oracle.ide.help;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class HelpSystem
{
    private static final HelpSystem INSTANCE = new HelpSystem();
    private static final String TOPIC = "help-topic";

    public static HelpSystem getHelpSystem()
    {
        return INSTANCE;
    }

    public void registerTopic(final JComponent component, final String topic)
    {
        component.putClientProperty(TOPIC, topic);
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F1"), TOPIC);
        component.getActionMap().put(TOPIC, new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                JOptionPane.showMessageDialog(component, "Help topic: " + topic);
            }
        });
    }
}
