/*
 * Dialog panel that adds a style sheet entry to a palette page. invoke builds or clears the form,
 * wraps it in a dialog and runs it; the Browse button fills the location from a file chooser;
 * vetoableChange checks the input as the dialog closes. Only input that passes every check reaches
 * PalettePage.addPaletteItem. A failed check vetoes the close, so the dialog stays open with the
 * faulty field focused. The context and page come from the latest invoke and are read by both the
 * browse handler and the checks.
 */
package oracle.jdevimpl.webapp.css.palette;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLTextField;
import oracle.ide.palette.Invokable;
import oracle.ide.palette.PalettePage;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdevimpl.resource.WizardsArb;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.addin.CSSArb;

public class CSSPaletteWizard extends JPanel implements Invokable,
                                                        VetoableChangeListener {
    private URLTextField _locationFld;
    private JTextField _nameFld;
    private Context _context;
    private JEWTDialog _dlg;
    private PalettePage _page;


    /**
     * jbInit runs first because it only builds or clears the form. The context's element must be a
     * PalettePage, or the cast throws. The result is whatever runDialog returns.
     */
    public boolean invoke(Context context, String[] strings) {
        jbInit();
        _context = context;
        _page = (PalettePage)context.getElement();
        _dlg = new JEWTDialog(Ide.getMainWindow(),
                              WizardsArb.getString(429),
                              7);
        HelpSystem.getHelpSystem().registerTopic(this, "f1_addcss_html");
        _dlg.setContent(this);
        _dlg.setMaximumInitialSize(new Dimension(475,275));
        // This registration is what sends the dialog's closing through the checks in
        // vetoableChange.
        _dlg.addVetoableChangeListener(this);
        return _dlg.runDialog();
    }
    
    /**
     * Widgets are built once per panel; later invokes reuse them and only clear both text fields,
     * so components are never added to the layout twice.
     */
    private void jbInit() {
        // if we've already gotten & initted the panel, just clear the
        // local fields:
        if (_locationFld != null) {
            _locationFld.setText("");
            _nameFld.setText("");
            return;
        }

        JWrappedLabel panelDesc =
                new JWrappedLabel(WizardsArb.getString(430));
        JLabel locationLbl = new JLabel();
        _locationFld = new URLTextField();
        JButton browseBtn = new JButton();
        JLabel nameLbl = new JLabel();
        _nameFld = new JTextField();

        ResourceUtils.resLabel(locationLbl, _locationFld,
                               WizardsArb.getString(431));
        ResourceUtils.resLabel(nameLbl, _nameFld,
                               WizardsArb.getString(432));
        ResourceUtils.resButton(browseBtn, WizardsArb.getString(213));

        browseBtn.addActionListener(new java.awt.event.ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            _browseBtn_actionPerformed(e);
                                        }
                                    });

        setLayout(new GridBagLayout());
        // Row 0 holds the description across all three columns. Row 1 holds a label, the location
        // field and Browse, and row 2 holds a label and the name field. Only the two text fields
        // have weightx 1.0, so all extra width goes to them.
        add(panelDesc, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 5, 0, 5), 0, 0));

        add(locationLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 5), 0, 0));
        Dimension dim = new Dimension(120, -1);
        _locationFld.setMinimumSize(dim);
        add(_locationFld, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 5, 0, 5), 0, 0));
        add(browseBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 5), 0, 0));

        add(nameLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 5, 0, 5), 0, 0));
        add(_nameFld, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 0, 5), 0, 0));
    }

    /**
     * The chooser opens in the css subfolder of the project's HTML root when that subfolder
     * exists, otherwise in the HTML root. If the HTML root does not exist, no start folder is set.
     */
    private void _browseBtn_actionPerformed(ActionEvent e) {
        URL url = null;
        URLChooser cssChooser = DialogUtil.newURLChooser(_context);
        J2eeSettings j2ee = J2eeSettings.getInstance(_context.getProject());
        URL htmlDirUrl = j2ee.getHtmlRootDirectory();
        if (URLFileSystem.exists(htmlDirUrl)) {
            URL cssDirUrl = URLFactory.newDirURL(htmlDirUrl,  "css");
            if (cssDirUrl != null &&  URLFileSystem.exists(cssDirUrl))
              cssChooser.setSelectedURL(cssDirUrl);
            else
              cssChooser.setSelectedURL(htmlDirUrl);
                
        }
        cssChooser.setURLFilter(new DefaultURLFilter(CSSExtensionResource.get("CASCADING_STYLE_SHEETS"),".css") );
        cssChooser.setSelectionScope(0);
        cssChooser.setSelectionMode(URLChooser.SINGLE_SELECTION);
        int ok =
            cssChooser.showOpenDialog(Ide.getMainWindow(),
                                                    CSSExtensionResource.get("SELECT_CASCADING_STYLE_SHEETS_FILE"));

       URL selectedURL =  cssChooser.getSelectedURL();  
       // 0 means the dialog was approved
       if (ok == 0  
           && URLFileSystem.getSuffix(selectedURL).equals(".css")) {
           url = selectedURL;
       }
        // url stays null on cancel or for a file not ending in .css, so in those cases the field
        // keeps its earlier text.
        if (url != null) {
            _locationFld.setURL(url);
        }
    }

    /**
     * On a closing event the checks run in order: the location must end in .css, a file must exist
     * there, and the name must not be blank. Each failure shows an error, focuses and selects the
     * faulty field, and throws the veto that keeps the dialog open. The first failure stops the
     * remaining checks.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        URL cssURL = _locationFld.getURL();
        // validate input data for OK only:
        if (JEWTDialog.isDialogClosingEvent(evt)) {
            if (cssURL == null || !URLFileSystem.getSuffix(cssURL).equals(".css")) {
                MessageDialog.error(_dlg, WizardsArb.getString(433),
                                    WizardsArb.getString(434),
                                    null);
                _locationFld.requestFocus();
                _locationFld.selectAll();
                throw (new PropertyVetoException("no", evt));
            }
            if (!URLFileSystem.exists(cssURL)) {
                MessageDialog.error(_dlg, WizardsArb.getString(435),
                                    WizardsArb.getString(434),
                                    null);
                _locationFld.requestFocus();
                _locationFld.selectAll();
                throw (new PropertyVetoException("no", evt));
            }
            // Blankness is judged on the trimmed text, but the item gets the text as typed. For
            // example, a name of "  " is refused, while " Main " is accepted and stored with its
            // spaces.
            if (_nameFld.getText().trim().length() == 0) {
                MessageDialog.error(_dlg, 
                                    WizardsArb.getString(436),
                                    WizardsArb.getString(434),
                                    null);
                _nameFld.requestFocus();
                _nameFld.selectAll();
                throw (new PropertyVetoException("no", evt));
            }
            // The item is built from the URL in external form, the file name taken from that URL,
            // the typed name, the type string from CSSArb and the fixed string css.
            _page.addPaletteItem(CSSArb.getString(CSSArb.PALETTE_ITEM_TYPE),
                                  cssURL.toExternalForm(),
                                  true,
                                  URLFileSystem.getFileName(cssURL),
                                  _nameFld.getText(),
                                  "css",
                                  null,
                                  null);
        }
    }
}
