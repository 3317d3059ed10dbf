/*
 * Stand-in for the host's audit window: the violations of a page's audit, listed again after each
 * re-audit; closing the window drops the audit result.
 */
package oracle.jdevimpl.audit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.Ide;
import oracle.jdeveloper.audit.analyzer.Violation;

public final class AuditWindow
{
    private AuditWindow()
    {
    }

    /** Audits the page and shows its violations in a window. */
    public static JDialog show(XMLSourceNode page)
    {
        final Auditor audit = Auditor.audit(page);
        final DefaultListModel<Violation> list = new DefaultListModel<Violation>();
        list.addAll(audit.getViolations());
        audit.addChangeListener(e -> SwingUtilities.invokeLater(() -> {
            list.clear();
            list.addAll(audit.getViolations());
        }));
        JDialog window = new JDialog(Ide.getMainWindow(), "Audit: " + page.getShortLabel(), false);
        window.add(new JScrollPane(new JList<Violation>(list)));
        window.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                audit.dispose();
            }
        });
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.setSize(600, 250);
        window.setLocationRelativeTo(Ide.getMainWindow());
        window.setVisible(true);
        return window;
    }
}
