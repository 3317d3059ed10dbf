/*
 * Drives the CSS editor through CSSEditorFixture, which opens a code editor on a given text, and
 * checks each installed plug-in by its visible effect: underline highlights and tooltips for
 * errors, the code-folding model's blocks, the insight list and its completion, typing assists
 * governed by CSSOptions, comment toggling, and import insertion for a dropped file. Each test
 * builds its own fixture into _fixture, which the @AfterEach close releases. Results produced
 * asynchronously, such as error highlights and a rebuilt folding model, are polled through waitFor
 * rather than read at once. Options go through CSSOptionsPanel.applyOptions, a setting shared
 * across tests, so the option tests apply a fresh CSSOptions before or after their work.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import static oracle.jdevimpl.webapp.css.ceditor.CSSEditorFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Highlighter;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.jdevimpl.webapp.css.addin.CSSArb;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSEditingUtil;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSOptions;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSOptionsPanel;
import oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightProvider;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The CSS editor's plug-ins, as CSSEditorPluginsAddin.createPlugins installs them on a code
 * editor opened on a CSSSourceNode.
 */
public class CSSEditorPluginsTest
{
  /**
   * Assigned by every test before its first assertion; close() releases it after each test.
   */
  private CSSEditorFixture _fixture;

  @AfterEach
  public void close() throws Exception
  {
    _fixture.close();
  }

  /**
   * Collects the [start, end] offsets of every highlight painted with an UnderlinePainter, which
   * is how errors are marked, and ignores the other highlight layers.
   */
  private static List<int[]> underlines(BasicEditorPane pane)
  {
    List<int[]> spans = new ArrayList<int[]>();
    for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
      if (h.getPainter() instanceof HighlightLayer.UnderlinePainter)
        spans.add(new int[] { h.getStartOffset(), h.getEndOffset() });
    // Sorting by start offset lets callers index errors in text order, so index 0 is the earliest
    // error.
    Collections.sort(spans, (a, b) -> a[0] - b[0]);
    return spans;
  }

  @Test
  public void errorsAreUnderlinedWithTheirTooltipAndRecheckedWhenTheOptionsChange() throws Exception
  {
    // The first rule has the unknown property 'colr', and the second rule lacks its closing brace,
    // so that error surfaces where the third rule begins.
    String text = "a { colr: red; }\nb { color: blue;\nc { color: red; }\n";
    _fixture = new CSSEditorFixture(text);
    BasicEditorPane pane = _fixture.pane;
    // Error highlighting is done after the document loads, not during construction, so poll until
    // at least the two expected underlines exist.
    waitFor(() -> underlines(pane).size() >= 2);
    // Kept so the recheck below can be compared against the full original count.
    int count = underlines(pane).size();
    // "a { " is four characters, so 'colr' starts at offset 4 and the first underline must be
    // exactly [4, 8].
    int colr = text.indexOf("colr");
    assertEquals(Arrays.toString(new int[] { colr, colr + 4 }), Arrays.toString(underlines(pane).get(0)));
    // Hovering mid-word (offset 6) gives the same formatted message the model reports for this
    // unknown property.
    assertEquals(CSSArb.format(69, "colr"), _fixture.editor.getToolTipText(null, colr + 2));
    // The brace missing after "blue;" shows where the next rule starts.
    int[] brace = underlines(pane).get(1);
    // The first rule is 17 characters and the second 17 more, so 'c' is at 34 and the underline
    // starts at 35, the space before its brace.
    assertEquals(text.indexOf(" {", text.indexOf("c {")), brace[0]);
    assertTrue(_fixture.editor.getToolTipText(null, brace[0]).startsWith("Error in declaration"));
    // An offset with no error has no tooltip; tooltips come only from error highlights.
    assertEquals(null, _fixture.editor.getToolTipText(null, text.indexOf("red")));

    // Replacing the editing metadata on the model's global options triggers a recheck: the
    // highlights are removed at once and then repainted.
    oracle.jdevimpl.webapp.model.css.CSSOptions.getOptions().setEditingMetadata(new CSSMetadata());
    assertEquals(0, underlines(pane).size());
    // The recheck must arrive at the same errors as before.
    waitFor(() -> underlines(pane).size() == count);
  }

  @Test
  public void anUnclosedCommentIsUnderlinedWhereTheLexerStopped() throws Exception
  {
    String text = "a { color: red; }\n/* not closed";
    _fixture = new CSSEditorFixture(text);
    BasicEditorPane pane = _fixture.pane;
    // Exactly one underline, because the complete first rule has no error.
    waitFor(() -> underlines(pane).size() == 1);
    assertEquals(Arrays.toString(new int[] { text.indexOf("/*"), text.length() }),
                 Arrays.toString(underlines(pane).get(0)));
    assertEquals("Lexical error.", _fixture.editor.getToolTipText(null, text.indexOf("not")));
  }

  @Test
  public void foldingHasABlockPerRuleAndImportAndKeepsAFoldAcrossAnEdit() throws Exception
  {
    // The import and the two rules are three top-level constructs, each giving one fold block
    // under the root.
    String text = "@import url(a.css);\na { color: red; }\nb { color: blue; }\n";
    _fixture = new CSSEditorFixture(text);
    CodeFoldingModel model = _fixture.plugin(CSSCodeFoldingPlugin.class).getModel();
    List<Object> blocks = children(model);
    assertEquals(3, blocks.size());
    // Element 0 of getTextOffsets is the block's start, here the offset where 'b {' begins.
    assertEquals(text.indexOf("b {"), model.getTextOffsets(blocks.get(2), null)[0]);
    // The last block is collapsed so the test can check that this state survives the reparse.
    model.setExpanded(blocks.get(2), false);

    // After an edit the fold model gets a new root object, so the reference comparison below tells
    // when the update has happened.
    Object root = model.getRoot();
    // Inserting 'dark' before 'red' in the second line shifts every later offset by 4.
    _fixture.pane.getDocument().insertString(text.indexOf("red"), "dark", null);
    waitFor(() -> model.getRoot() != root);
    blocks = children(model);
    assertEquals(3, blocks.size());
    // The 'b' block moved by the four inserted characters yet stays collapsed, while the edited
    // 'a' block at index 1 stays expanded.
    assertEquals(text.indexOf("b {") + 4, model.getTextOffsets(blocks.get(2), null)[0]);
    assertFalse(model.isExpanded(blocks.get(2)));
    assertTrue(model.isExpanded(blocks.get(1)));
  }

  /**
   * Copies only the root's direct children from the model's iterator; nested folds are not
   * included.
   */
  private static List<Object> children(CodeFoldingModel model)
  {
    List<Object> list = new ArrayList<Object>();
    model.getChildren(model.getRoot()).forEachRemaining(list::add);
    return list;
  }

  @Test
  public void insightListsThePropertiesWithTheTypedPrefixAndInsertsTheChosenOne() throws Exception
  {
    _fixture = new CSSEditorFixture("a { co }");
    // Offset 6 is just after 'co' inside the block, so insight should offer only properties
    // starting with 'co'.
    _fixture.pane.setCaretPosition(6);
    CSSInsightProvider insight = _fixture.plugin(CSSInsightProvider.class);
    InsightData data = insight.getInsightData(_fixture.pane);
    ListDataItem color = null;
    for (Object item : data.getData())
    {
      assertTrue(((ListDataItem)item).getName().startsWith("co"));
      if (((ListDataItem)item).getName().equals("color"))
        color = (ListDataItem)item;
    }
    assertNotNull(color);
    // Completion replaces 'co' with 'color: ' before the existing space, and the caret lands at
    // 11, right after the inserted colon and space.
    data.complete(color);
    assertEquals("a { color:  }", _fixture.pane.getText());
    assertEquals(11, _fixture.pane.getCaretPosition());
  }

  @Test
  public void editingAssistFollowsTheOptionsAndTogglesComments() throws Exception
  {
    CSSOptions options = new CSSOptions();
    // With the brace kept on the same line, 'a {' stays intact when the block is closed
    // automatically.
    options.setOpenBraceSameLine(true);
    CSSOptionsPanel.applyOptions(options);
    _fixture = new CSSEditorFixture("");
    _fixture.type("/*\n");
    assertEquals("/*\n * \n */", _fixture.pane.getText());
    _fixture.pane.setText("");
    // Enter after an open brace inserts an indented blank line (four spaces) and a closing brace.
    _fixture.type("a {\n");
    assertEquals("a {\n    \n}", _fixture.pane.getText());
    _fixture.pane.setText("a {\n    ");
    // Offset 8 is the end of the four-space line, since "a {\n    " is eight characters; typing
    // '}' there drops the indentation so the brace aligns with 'a'.
    _fixture.pane.setCaretPosition(8);
    _fixture.type("}");
    assertEquals("a {\n}", _fixture.pane.getText());

    // With all four assists off, the same keystrokes leave the typed text alone apart from the
    // indent after a brace.
    options.setAutoAsterisk(false);
    options.setAutoCommentEnd(false);
    options.setAutoBraceEnd(false);
    options.setAlignCloseBrace(false);
    CSSOptionsPanel.applyOptions(options);
    _fixture.pane.setText("");
    _fixture.type("/*\n");
    assertEquals("/*\n", _fixture.pane.getText());
    _fixture.pane.setText("");
    _fixture.type("a {\n}");
    // Without align-close-brace, the '}' typed on the indented line keeps the four spaces.
    assertEquals("a {\n    }", _fixture.pane.getText());

    String rules = "a { color: red; }\nb { color: blue; }";
    _fixture.pane.setText(rules);
    _fixture.pane.select(0, 5);
    _fixture.pane.getActionMap().get("toggle-java-comments").actionPerformed(null);
    assertEquals("/*a { color: red; }*/\nb { color: blue; }", _fixture.pane.getText());
    // Toggling again on the commented line removes the markers and restores the text exactly.
    _fixture.pane.select(0, 5);
    _fixture.pane.getActionMap().get("toggle-java-comments").actionPerformed(null);
    assertEquals(rules, _fixture.pane.getText());
    // Restores the defaults, because applyOptions changes a setting that later tests also see.
    CSSOptionsPanel.applyOptions(new CSSOptions());
  }

  @Test
  public void theOpenBraceGoesWhereTheOptionSaysAndCommentLinesKeepTheirAsterisk() throws Exception
  {
    // Defaults apply here, under which the open brace goes on its own line.
    CSSOptionsPanel.applyOptions(new CSSOptions());
    _fixture = new CSSEditorFixture("");
    _fixture.type("a {\n");
    // Enter after 'a {' moves the brace down, leaving 'a ' with its trailing space, then adds an
    // indented blank line and the closing brace.
    assertEquals("a \n{\n    \n}", _fixture.pane.getText());
    _fixture.pane.setText("/*\n *  x");
    _fixture.pane.setCaretPosition(8);
    _fixture.type("\n");
    assertEquals("/*\n *  x\n *  ", _fixture.pane.getText());
  }

  @Test
  public void aDroppedStyleSheetIsImportedAfterTheCharset() throws Exception
  {
    _fixture = new CSSEditorFixture("@charset \"utf-8\";\na { color: red; }\n");
    // Writes a real sheet to drop into the fixture's project directory.
    Path dropped = Files.writeString(_fixture.projectDir.resolve("other.css"), "b {}");
    // The drop position is the model offset under view point (0,0), the very start, yet the import
    // must land after @charset, which has to stay first.
    CSSEditingUtil.insertImport(_fixture.pane.viewToModel(new java.awt.Point(0, 0)),
                                _fixture.pane.getDocument(), dropped.toUri().toURL(),
                                _fixture.editor.getContext());
    String text = _fixture.pane.getText();
    assertTrue(text.startsWith("@charset \"utf-8\";\n@import url('"), text);
    // A blank line separates the inserted import from the existing rules.
    assertTrue(text.endsWith("other.css');\n\na { color: red; }\n"), text);
  }
}
