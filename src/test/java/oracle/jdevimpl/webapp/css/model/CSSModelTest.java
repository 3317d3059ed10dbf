/*
 * Checks CSSModel, the parsed form of a CSS node built through ModelTestSupport: the kinds and
 * text spans of the rules it locates, the style sheet's rule tree, the parse errors with their
 * line and column, the empty case, and how soon CSSModelManager reruns a registered CSSModelTask
 * after a buffer edit.
 */
package oracle.jdevimpl.webapp.css.model;

import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.cssNode;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.errorText;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.model;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.rules;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oracle.javatools.buffer.TextBuffer;
import oracle.jdevimpl.webapp.css.addin.CSSArb;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.dom.OCSSMediaRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSRule;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.css.sac.CSSParseException;

public class CSSModelTest {

    /**
     * JUnit gives each test a fresh temporary directory for its sheet files.
     */
    @TempDir
    Path dir;

    @Test
    public void modelOfASheetLocatesItsRulesAndTheUnknownProperty() throws Exception {
        String text = "@import url(a.css) screen;\n" +
            "@media print {\n  p { color: red }\n}\n" +
            "h1 { font-weight: bold }\n" +
            "a.x, b { colr: blue; margin: 0 }\n";
        CSSModel model = model(cssNode(dir, text));

        // A style rule ends just past its '}', an import on its ';', a media rule on its '}'.
        assertEquals(List.of("OCSSImportRuleImpl @import url(a.css) screen;",
                             "OCSSStyleRule p { color: red }\n",
                             "OCSSMediaRule @media print {\n  p { color: red }\n}",
                             "OCSSStyleRule h1 { font-weight: bold }\n",
                             "OCSSStyleRule a.x, b { colr: blue; margin: 0 }\n"), rules(model, text));
        // The located rules include the nested 'p', but the sheet's own list has only the four
        // top-level rules; the nested one hangs under the media rule.
        List<OCSSRule> sheetRules = model.getStyleSheet().getRules();
        assertEquals(4, sheetRules.size());
        OCSSMediaRule media = (OCSSMediaRule)sheetRules.get(1);
        assertEquals("print", media.getMediaList().getMediaText());
        // The nested rule points back to its media rule as parent.
        assertSame(media, media.getRules().get(0).getParentRule());

        assertEquals(1, model.getErrors().size());
        CSSParseException error = model.getErrors().get(0);
        assertEquals(CSSArb.format(69, "colr"), error.getMessage());
        assertEquals(6, error.getLineNumber());
        assertEquals(14, error.getColumnNumber());
        // errorText maps the error's position back to the text it covers.
        assertEquals("colr", errorText(model, 0, text));
    }

    @Test
    public void emptyFileGivesAnEmptyModel() throws Exception {
        // An empty buffer gives empty collections for locations, exceptions and rules.
        CSSModel model = model(cssNode(dir, ""));
        assertTrue(model.getRuleLocations().isEmpty());
        assertTrue(model.getExceptions().isEmpty());
        assertTrue(model.getStyleSheet().getRules().isEmpty());
    }

    @Test
    public void taskRunsAgainAbout800msAfterAnEdit() throws Exception {
        CSSSourceNode node = cssNode(dir, "h1 { color: red }\n");
        TextBuffer buffer = node.acquireTextBuffer();
        // The task runs on another thread, so its results go through a blocking queue read with a
        // timeout.
        BlockingQueue<Integer> ruleCounts = new LinkedBlockingQueue<Integer>();
        CSSModelTask task = new CSSModelTask() {
            public void execute(Object model, Object input) {
                ruleCounts.add(((CSSModel)model).getRuleLocations().size());
            }
        };
        CSSModelManager.getManager().addTask(node, task, null);
        try {
            // Registering the task runs it once on the current model, which has one rule.
            assertEquals(1, ruleCounts.poll(5, TimeUnit.SECONDS));
            // Taken before the edit, so the measured time includes the wait before the rerun.
            long edit = System.nanoTime();
            buffer.writeLock();
            try {
                buffer.insert(buffer.getLength(), "p { margin: 0 }\n".toCharArray());
            } finally {
                buffer.writeUnlock();
            }
            assertEquals(2, ruleCounts.poll(5, TimeUnit.SECONDS));
            long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - edit);
            // The window from 700 ms to 3 s allows for timer and scheduling delays around the 800
            // ms wait.
            assertTrue(waited >= 700 && waited < 3000, "ran " + waited + " ms after the edit");
        } finally {
            // Unregistering in finally stops the task from running after the test.
            CSSModelManager.getManager().removeTask(node, task);
        }
    }
}
