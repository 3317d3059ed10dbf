/*
 * Checks where the CSS parser puts declarations and errors once the model maps them back to text:
 * values checked per property, syntax and lexical errors with recovery, positions of CSS embedded
 * in another file through a registered fragment generator, and that a parser marked cancelled
 * throws. The declarations helper walks the model's located rules, counting only style rules, and
 * lists the property names kept in the chosen one.
 */
package oracle.jdevimpl.webapp.css.model;

import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.cssNode;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.errorText;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.model;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.rules;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import oracle.ide.model.TextNode;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.DefaultDocumentHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.css.sac.InputSource;

/** The parser's positions and errors, as the model locates them. */
public class CSSParserPositionsTest {

    @TempDir
    Path dir;

    @Test
    public void valuesAreCheckedAgainstThePropertiesAndTheRestIsKept() throws Exception {
        // Two values are invalid, 'red' for width and five lengths for margin; the other four
        // declarations, including the first margin, are valid.
        String text = "p { width: red; margin: 0 auto; font: bold 12px/1.5 Arial, sans-serif;\n" +
            "  border: 1px solid #f00; margin: 1px 2px 3px 4px 5px; color: inherit }\n";
        CSSModel model = model(cssNode(dir, text));
        assertEquals(2, model.getErrors().size());
        // A value error covers from the colon to the semicolon, not the property name.
        assertEquals(": red;", errorText(model, 0, text));
        assertEquals(": 1px 2px 3px 4px 5px;", errorText(model, 1, text));
        assertEquals(List.of("margin", "font", "border", "color"), declarations(model, 0));
    }

    @Test
    public void syntaxAndLexicalErrorsAreAtTheirTokensAndParsingGoesOn() throws Exception {
        // 'width: ;' has no value, the h1 rule is well formed, and the comment at the end is never
        // closed.
        String text = "div { color: red; width: ; height: 1px }\nh1 { color: red }\n/* left open";
        CSSModel model = model(cssNode(dir, text));
        // The empty width is dropped while the height after it still parses, so parsing recovers
        // inside the rule.
        assertEquals(List.of("color", "height"), declarations(model, 0));
        assertEquals(List.of("color"), declarations(model, 1));
        assertEquals(2, model.getErrors().size());
        assertEquals(";", errorText(model, 0, text));
        assertEquals(1, model.getErrors().get(0).getLineNumber());
        assertEquals(3, model.getErrors().get(1).getLineNumber());
    }

    @Test
    public void positionsOfAFragmentAreThoseOfTheWholeBuffer() throws Exception {
        // Registers the generator for PageNode so the model parses only the style element's text.
        CSSModelManager.registerCssFragmentGenerator(PageNode.class, new StyleElementFragments());
        // "<html>" and "<style>" are 13 characters, so the fragment runs from offset 13 to just
        // before '</style>'.
        String text = "<html><style>p { x: 1 }\nh1 { colr: red }</style></html>";
        Path file = Files.createTempFile(dir, "page", ".html");
        Files.writeString(file, text);
        CSSModel model = model(new PageNode(file));
        // The last rule ends on its '}', at the end of the fragment.
        assertEquals(List.of("OCSSStyleRule p { x: 1 }\n", "OCSSStyleRule h1 { colr: red }"), rules(model, text));
        assertEquals("x", errorText(model, 0, text));
        assertEquals(1, model.getErrors().get(0).getLineNumber());
        assertEquals(19, model.getErrors().get(0).getColumnNumber());
        assertEquals("colr", errorText(model, 1, text));
        assertEquals(2, model.getErrors().get(1).getLineNumber());
        assertEquals(10, model.getErrors().get(1).getColumnNumber());
    }

    @Test
    public void cancelledParseStops() throws Exception {
        ExtendedParser parser = CSSParserFactory.getFactory().makeExtendedParser();
        parser.setDocumentHandler(new DefaultDocumentHandler());
        // With the cancel flag set before parsing begins, parseStyleSheet must throw
        // CancellationException instead of returning.
        parser.setCancelled(true);
        assertThrows(CancellationException.class,
                     () -> parser.parseStyleSheet(new InputSource(new StringReader("h1 { color: red }"))));
    }

    /**
     * Lists the property names of the rule-th style rule, in the order the located-rules map
     * iterates its keys; other rule kinds are skipped, and an index past the last style rule gives
     * an empty list.
     */
    private static List<String> declarations(CSSModel model, int rule) {
        List<String> names = new ArrayList<String>();
        for (Object located : model.getRuleLocations().keySet()) {
            // The post-decrement compares before counting down, so the body runs only for the
            // rule-th style rule; after that the counter is negative and never matches again.
            if (located instanceof OCSSStyleRule && rule-- == 0) {
                for (PropertyDecl decl : ((OCSSStyleRule)located).getOStyle().getDeclsArray())
                    names.add(decl.getPropertyName());
            }
        }
        return names;
    }

    /**
     * A text node type of its own, under which the fragment generator is registered.
     */
    public static class PageNode extends TextNode {
        PageNode(Path file) throws Exception {
            super(file.toUri().toURL());
        }
    }

    /** The text of the page's one style element. */
    static class StyleElementFragments extends StandaloneCSSFragmentGenerator {
        /**
         * Returns one [start, end] span, from just after '<style>' to the start of '</style>'; the
         * model parses that range but reports positions of the whole buffer.
         */
        public List<int[]> generateFragments(TextNode node, Object token) {
            String text = node.acquireTextBuffer().getString(0, node.acquireTextBuffer().getLength());
            int start = text.indexOf("<style>") + "<style>".length();
            return List.of(new int[] { start, text.indexOf("</style>") });
        }
    }
}
