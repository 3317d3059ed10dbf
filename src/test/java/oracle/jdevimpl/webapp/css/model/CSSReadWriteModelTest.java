/*
 * Checks that edits made through CSSReadWriteModel and its CSSSelector objects rewrite the text
 * buffer of a CSS node, and that each edit can be undone through the CommandProcessor singleton.
 * Each test writes a sheet to a temp file with ModelTestSupport.cssNode, builds the model over
 * that node, edits it, and compares the buffer text with the expected result. The undo loops
 * depend on each edit call being one undoable command, so three edits need exactly three undos to
 * get the original text back.
 */
package oracle.jdevimpl.webapp.css.model;

import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.cssNode;
import static oracle.jdevimpl.webapp.css.model.ModelTestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.controller.CommandProcessor;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CSSReadWriteModelTest {

    /**
     * JUnit gives each test a fresh directory, and cssNode creates a uniquely named file in it, so
     * one test can build several nodes without clashes.
     */
    @TempDir
    Path dir;

    @Test
    public void changesTheSheetTextAndUndoesThroughTheCommands() throws Exception {
        // The @import ahead of the style rule shows that at-rules are kept apart from selectors
        // and that edits leave the @import line where it is.
        String text = "@import url(base.css);\nh1 {\n  color: red;\n  margin: 0;\n}\n";
        CSSSourceNode node = cssNode(dir, text);
        // The buffer is taken once and read after every edit, so the model must write its changes
        // into this same buffer.
        TextBuffer buffer = node.acquireTextBuffer();
        CSSReadWriteModel sheet = new CSSReadWriteModel(node);
        assertEquals(List.of("h1"), selectorNames(sheet));
        // At-rule names come back without the '@', and getHref gives the bare path from url(...).
        assertEquals("import", sheet.getAllAtRules().get(0).getAtRuleName());
        assertEquals("base.css", sheet.getAtRule("import").getHref());

        CSSSelector h1 = sheet.getSelector("h1");
        // Inserting appends a declaration just before the closing brace, modifying replaces only
        // the value in place, and deleting removes the whole line, as the checks on the prefix and
        // suffix below show.
        h1.insertProperty("padding", "2px");
        h1.modifyPropertyValue("color", "blue");
        h1.deleteProperty("margin");
        String changed = text(buffer);
        assertTrue(changed.startsWith("@import url(base.css);\nh1 {\n  color: blue;\n"), changed);
        assertTrue(changed.endsWith("\n  padding: 2px;\n}\n") && !changed.contains("margin"), changed);
        assertEquals("[color: blue, padding: 2px]", Arrays.toString(sheet.getSelector("h1").getAllProperties()));
        // Undo runs in reverse order: delete, then modify, then insert, restoring the text
        // exactly, whitespace included.
        for (int i = 0; i < 3; i++)
            CommandProcessor.getInstance().undo();
        assertEquals(text, text(buffer));

        assertEquals("p.note", sheet.insertSelector("p.note").getSelectorText());
        // "AtEnd" means after the last existing at-rule, so @media goes right after @import and
        // ahead of h1, not at the end of the file.
        sheet.setAtRuleAtEnd("media print");
        String inserted = text(buffer);
        assertTrue(inserted.startsWith("@import url(base.css);\n@media print\n{\n}\nh1 {"), inserted);
        // A new selector is appended after the last rule with a blank line and empty braces, and
        // no newline follows it.
        assertTrue(inserted.endsWith("  margin: 0;\n}\n\np.note\n{\n}"), inserted);
        assertEquals(List.of("h1", "p.note"), selectorNames(sheet));
        assertEquals("media", sheet.getAllAtRules().get(1).getAtRuleName());
    }

    @Test
    public void changesClassAndIDSelectorsAndUndoesRuleEdits() throws Exception {
        // With no at-rules in this sheet, setAtRuleAtStart has no existing at-rule to place itself
        // near.
        String text = "#main {\n  padding: 0;\n}\n.note {\n  margin: 0;\n}\n";
        CSSSourceNode node = cssNode(dir, text);
        TextBuffer buffer = node.acquireTextBuffer();
        CSSReadWriteModel sheet = new CSSReadWriteModel(node);
        assertEquals(List.of("#main", ".note"), selectorNames(sheet));

        sheet.getSelector("#main").insertPseudoClass("hover");
        sheet.deleteSelector(sheet.getSelector(".note"));
        // The at-rule is put at offset 0 with a newline before it and none after it, so it runs
        // straight into "#main:hover {".
        sheet.setAtRuleAtStart("media print");
        String changed = text(buffer);
        assertTrue(changed.startsWith("\n@media print\n{\n}#main:hover {"), changed);
        assertTrue(!changed.contains(".note"), changed);
        for (int i = 0; i < 3; i++)
            CommandProcessor.getInstance().undo();
        assertEquals(text, text(buffer));
    }

    @Test
    public void undoAndRedoKeepTheDeclarationsInStepWithTheText() throws Exception {
        CSSReadWriteModel sheet = new CSSReadWriteModel(cssNode(dir, "h1 {\n  color: red;\n  margin: 0;\n}\n"));
        // This declaration object is fetched before the edit, and the check after the undo shows
        // that the same object follows the text back to "red".
        CSSModelDeclaration decls = sheet.getSelector("h1").getStyleDeclaration();
        sheet.getSelector("h1").modifyPropertyValue("color", "blue");
        CommandProcessor.getInstance().undo();
        assertEquals("red", decls.getPropertyCSSValue("color").getCssText());

        CSSSelector h1 = sheet.getSelector("h1");
        decls = h1.getStyleDeclaration();
        h1.deleteAllProperties();
        CommandProcessor.getInstance().undo();
        // getCssText puts the declarations on one line, each ending in ';' and separated by one
        // space.
        assertEquals("color: red; margin: 0;", decls.getCssText());
        CommandProcessor.getInstance().redo();
        // Redo applies deleteAllProperties again, so the declaration object held since before the
        // undo ends up with no entries.
        assertEquals(0, decls.getLength());
    }

    @Test
    public void insertsIntoSheetsWithoutSelectorsOrAtRules() throws Exception {
        CSSSourceNode empty = cssNode(dir, "");
        CSSReadWriteModel sheet = new CSSReadWriteModel(empty);
        sheet.setAtRuleAtEnd("media print");
        // With neither anchor present, the style rule inserted "at start" lands before the at-rule
        // added just before, with a leading newline: "\np {}\n@media print\n{\n}".
        sheet.insertStyleRuleAtStart("p {}");
        assertEquals("\np {}\n@media print\n{\n}", text(empty.acquireTextBuffer()));

        CSSSourceNode unknown = cssNode(dir, "@foo bar baz;");
        sheet = new CSSReadWriteModel(unknown);
        // An unknown at-rule is still parsed, and its values are the space-separated words after
        // the name.
        assertEquals(List.of("bar", "baz"), sheet.getAtRule("foo").getValues());
        assertEquals("h1", sheet.insertSelectorAtStart("h1").getSelectorText());
        sheet.setAtRuleAtEnd("media print");
        assertEquals("h1\n{\n}\n@foo bar baz;\n@media print\n{\n}", text(unknown.acquireTextBuffer()));

        // The rules are packed with no whitespace, so the new @page is inserted straight after the
        // import's ';' and is followed directly by "h1{}".
        CSSSourceNode packed = cssNode(dir, "@import url(a.css);h1{}");
        new CSSReadWriteModel(packed).setAtRuleAtEnd("page");
        assertEquals("@import url(a.css);\n@page\n{\n}h1{}", text(packed.acquireTextBuffer()));
    }

    @Test
    public void insertsAPseudoClassForTheNamedSelectorOfAGroup() throws Exception {
        CSSSourceNode node = cssNode(dir, "table, a { color: red }\n");
        // A grouped rule is found by any one of its member selectors.
        CSSSelector group = new CSSReadWriteModel(node).getSelector("table");
        // "b" is not a member of the group, so this call leaves the text unchanged.
        group.insertPseudoClassForSelector("b", "hover");
        assertEquals("table, a { color: red }\n", text(node.acquireTextBuffer()));
        group.insertPseudoClassForSelector("a", "hover");
        assertEquals("table, a:hover { color: red }\n", text(node.acquireTextBuffer()));
    }

    private static List<String> selectorNames(CSSReadWriteModel sheet) {
        List<String> names = new ArrayList<String>();
        for (CSSSelector selector : sheet.getAllSelectors())
            names.add(selector.getSelectorName());
        return names;
    }
}
