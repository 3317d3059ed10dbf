/*
 * Checks CSSPaletteWizard through PaletteManager.addPaletteItem, with JEWTDialog's dialog runner
 * replaced by a lambda that fills in the wizard's text fields and presses OK. When the dialog
 * refuses to confirm, what it printed to System.err is caught and added to messages. The test then
 * compares those messages and the item that ended up on the page. restoreRunner clears the runner
 * after each test so that later dialogs are not driven by this lambda.
 */
package oracle.jdevimpl.webapp.css.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.net.URLTextField;
import oracle.ide.palette.PaletteManager;
import oracle.ide.palette.PalettePage;
import oracle.jdevimpl.resource.WizardsArb;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The palette's "css" item wizard, its dialog's OK pressed with the fields filled in as a user would. */
class CSSPaletteWizardTest {
    @TempDir
    Path dir;

    private final List<String> messages = new ArrayList<String>();

    @AfterEach
    void restoreRunner() {
        JEWTDialog.setDialogRunner(null);
    }

    /** Runs the wizard on a page, pressing OK with each location and name in turn until one is taken. */
    private boolean addItem(PalettePage page, String... locationsAndNames) {
        // The runner's return value stands for the dialog's result: true once a confirm is
        // accepted, or false after every pair has been tried.
        JEWTDialog.setDialogRunner(dialog -> {
            JPanel wizard = (JPanel)dialog.getContent();
            for (int i = 0; i < locationsAndNames.length; i += 2) {
                for (Component c : wizard.getComponents()) {
                    if (c instanceof JTextField) {
                        ((JTextField)c).setText(locationsAndNames[c instanceof URLTextField ? i : i + 1]);
                    }
                }
                ByteArrayOutputStream err = new ByteArrayOutputStream();
                PrintStream old = System.err;
                // System.err is redirected only around confirm() and restored in finally, so a
                // rejection message is captured even if confirm throws.
                System.setErr(new PrintStream(err, true));
                try {
                    if (dialog.confirm()) {
                        return true;
                    }
                } finally {
                    System.setErr(old);
                }
                // This is reached only after a rejection, so each refused pair adds exactly one
                // trimmed message.
                messages.add(err.toString().trim());
            }
            return false;
        });
        return PaletteManager.getPaletteManager().addPaletteItem("css", page);
    }

    @Test
    void wizardChecksTheInputThenAddsTheItemToThePage() throws Exception {
        PaletteManager.getPaletteManager().registerPaletteWizard("css", new CSSPaletteWizard());
        Ide.setActiveProject(new Project(dir.toUri().toURL()));
        Path sheet = Files.writeString(dir.resolve("site.css"), "p { color: red }");
        PalettePage page = new PalettePage("My Page");

        // The first three pairs are a non-CSS file, a missing file and a blank name, and each is
        // refused with one message in that order; the fourth pair is accepted.
        assertTrue(addItem(page, dir.resolve("notes.txt").toString(), "Site",
                                 dir.resolve("missing.css").toString(), "Site",
                                 sheet.toString(), "  ",
                                 sheet.toString(), "Site"));

        String title = WizardsArb.getString(434);
        assertEquals(List.of(title + ": " + WizardsArb.getString(433), title + ": " + WizardsArb.getString(435),
                             title + ": " + WizardsArb.getString(436)), messages);
        assertEquals(1, page.getItems().size());
        PalettePage.Item item = page.getItems().get(0);
        assertEquals("Site", item.name);
        // The location is stored as the sheet's URL in external form, the tooltip is the bare file
        // name, and the type matches the wizard's key "css".
        assertEquals(sheet.toUri().toURL().toExternalForm(), item.location);
        assertEquals("site.css", item.tooltip);
        assertEquals("css", item.type);
    }
}
