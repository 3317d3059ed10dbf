/*
 * Checks that EmbeddedCSSFragmentGenerator, registered for HtmlSourceNode in the static block
 * before any model is requested, makes CSSModelManager build its model from the CSS inside a
 * page's style element. Rule and error locations are offsets into the whole page text, so the
 * ModelTestSupport helpers cut them straight out of the page string.
 */
package oracle.jdevimpl.webapp.css.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.jdevimpl.webapp.html.HtmlSourceNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.css.sac.CSSParseException;

class EmbeddedCSSFragmentGeneratorTest {

    static {
        CSSModelManager.registerCssFragmentGenerator(HtmlSourceNode.class,
                                                     new EmbeddedCSSFragmentGenerator());
    }

    @TempDir
    Path dir;

    private HtmlSourceNode page(String text) throws Exception {
        return new HtmlSourceNode(Files.writeString(dir.resolve("page.html"), text).toUri().toURL());
    }

    @Test
    void styleBlockIsParsedAtItsPlaceInThePage() throws Exception {
        // The title text looks like a rule but is not parsed, and the second style block is
        // skipped, so its "colr" gives no error.
        String text = "<html>\n<head><title>a { b }</title>\n<style>\nh1 { color: red }\np { colr: blue }\n" +
                      "</style>\n<style>em { colr: red }</style></head></html>";
        CSSModel model = ModelTestSupport.model(page(text));

        // only the first <style> block is parsed
        assertEquals(List.of("OCSSStyleRule h1 { color: red }\n", "OCSSStyleRule p { colr: blue }\n"),
                     ModelTestSupport.rules(model, text));
        assertEquals(1, model.getErrors().size());
        CSSParseException error = model.getErrors().get(0);
        assertEquals(5, error.getLineNumber());
        assertEquals(9, error.getColumnNumber());
        assertEquals("colr", ModelTestSupport.errorText(model, 0, text));
    }

    @Test
    void pageWithoutStyleHasAnEmptyModel() throws Exception {
        // CSS-like text outside a style element is not parsed, so both the rule and the error maps
        // stay empty.
        CSSModel model = ModelTestSupport.model(page("<html><body>p { colr: red }</body></html>"));

        assertTrue(model.getRuleLocations().isEmpty());
        assertTrue(model.getErrors().isEmpty());
    }
}
