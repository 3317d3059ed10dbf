/*
 * Stand-in for the host's standard dialog: content over the OK / Cancel buttons its mask asks for,
 * shown modal by runDialog; OK first asks the vetoable-change listeners with a "dialog closing" event,
 * and a veto keeps the dialog open.
 */
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JEWTDialog extends JPanel
{
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    private static final String DIALOG_CLOSING = "dialogClosing";

    private static Predicate<JEWTDialog> _runner;

    private final Component _owner;
    private final String _title;
    private final int _buttons;
    private Component _content;
    private Dimension _maxInitialSize;
    private JDialog _window;
    private boolean _confirmed;

    public JEWTDialog(Component owner, String title, int buttons)
    {
        super(new BorderLayout());
        _owner = owner;
        _title = title;
        _buttons = buttons;
    }

    /**
     * How the host runs dialogs: null (the default) shows a modal window; a host with no display
     * (a test) sets a runner that fills the content and calls confirm, as the user would.
     */
    public static void setDialogRunner(Predicate<JEWTDialog> runner)
    {
        _runner = runner;
    }

    public static boolean isDialogClosingEvent(PropertyChangeEvent event)
    {
        return DIALOG_CLOSING.equals(event.getPropertyName());
    }

    public Component getContent()
    {
        return _content;
    }

    public void setContent(Component content)
    {
        if (_content != null)
        {
            remove(_content);
        }
        _content = content;
        add(content, BorderLayout.CENTER);
    }

    public void setMaximumInitialSize(Dimension size)
    {
        _maxInitialSize = size;
    }

    /** Shows the dialog until it is confirmed or cancelled; true if confirmed with OK. */
    public boolean runDialog()
    {
        _confirmed = false;
        if (_runner != null)
        {
            return _runner.test(this);
        }
        Window owner = _owner == null? null: _owner instanceof Window? (Window) _owner:
                       SwingUtilities.getWindowAncestor(_owner);
        _window = new JDialog(owner, _title, Dialog.ModalityType.APPLICATION_MODAL);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((_buttons & BUTTON_OK) != 0)
        {
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> confirm());
            buttons.add(ok);
            _window.getRootPane().setDefaultButton(ok);
        }
        if ((_buttons & BUTTON_CANCEL) != 0)
        {
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> _window.dispose());
            buttons.add(cancel);
        }
        _window.getContentPane().add(this, BorderLayout.CENTER);
        _window.getContentPane().add(buttons, BorderLayout.SOUTH);
        if (_maxInitialSize != null)
        {
            _window.setSize(_maxInitialSize);
        }
        else
        {
            _window.pack();
        }
        _window.setLocationRelativeTo(owner);
        _window.setVisible(true);
        _window.getContentPane().remove(this);
        _window = null;
        return _confirmed;
    }

    /** The OK button: asks the listeners, and closes the dialog confirmed unless one vetoes. */
    public boolean confirm()
    {
        try
        {
            fireVetoableChange(DIALOG_CLOSING, Boolean.FALSE, Boolean.TRUE);
        }
        catch (PropertyVetoException e)
        {
            return false;
        }
        _confirmed = true;
        if (_window != null)
        {
            _window.dispose();
        }
        return true;
    }
}
