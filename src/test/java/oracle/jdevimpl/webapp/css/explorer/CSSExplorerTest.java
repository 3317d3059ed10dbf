/*
 * Drives the CSS structure pane end to end: open writes a sheet to a temporary file, opens it
 * through Launcher, takes the CSSExplorer attached to that editor and waits until the explorer's
 * root is replaced by its first model rebuild. Helpers then read the Swing tree row by row, find
 * nodes by label, press toolbar buttons by tooltip and run context-menu items by label, while
 * edits go straight into the node's TextBuffer or through the editor pane's actions. Tests check
 * how the tree follows edits and categorizations, how commands and inspector changes write back to
 * the text, and that undo restores it. Because rebuilds reach the tree through the event queue,
 * every read of the rows first flushes that queue.
 */
package oracle.jdevimpl.webapp.css.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.inspector.InspectorManager;
import oracle.ideimpl.Launcher;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.ceditor.CSSEditorFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CSS file open in a code editor with its structure pane on the same context, as the launcher
 * opens it.
 */
public class CSSExplorerTest
{
  static final String CSS = "@import url(\"base.css\");\n" +
                            "h1, h2 { color: red; }\n" +
                            ".note {\n  margin: 0;\n  foo: 1;\n}\n" +
                            "#main p { padding: 2px; }\n";

  /**
   * Shared by all tests; each open() writes a new, uniquely named file into it.
   */
  @TempDir
  static Path dir;

  private CodeEditor _editor;
  private CSSExplorer _explorer;

  /** Opens a new .css file through the launcher, which loads the plug-in once. */
  private void open(String text) throws Exception
  {
    Path file = Files.writeString(Files.createTempFile(dir, "sheet", ".css"), text);
    Launcher.setUp(new String[] { file.toString() });
    _editor = (CodeEditor)Launcher.open(file.toUri().toURL());
    // The launcher attaches the explorer to the editor's context, as the structure pane would be.
    _explorer = (CSSExplorer)Launcher.getExplorer(_editor);
    // the explorer's model task rebuilds the tree once, 800 ms after it is registered
    Object root = _explorer.getRoot();
    // The rebuild installs a new root object, so a changed reference shows that the first model
    // has been shown.
    CSSEditorFixture.waitFor(() -> _explorer.getRoot() != root);
    // Drains pending tree events so the rows read next reflect the rebuilt tree.
    flush();
  }

  @AfterEach
  public void close()
  {
    // The explorer for the node is closed before its editor.
    ExplorerManager.getExplorerManager().closeExplorer(_editor.getContext().getNode());
    EditorManager.getEditorManager().closeEditor(_editor);
  }

  private static void flush() throws Exception
  {
    // Returns only after the event thread has handled everything queued before this empty task, so
    // updates posted by a rebuild are visible.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  /** The rows the tree shows, each indented by its depth. */
  private String rows() throws Exception
  {
    flush();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < _explorer.getJTree().getRowCount(); i++)
    {
      TreePath path = _explorer.getJTree().getPathForRow(i);
      // The path count includes the hidden root, so top-level groups (count 2) get no indent and
      // each deeper level two more spaces.
      b.append("  ".repeat(path.getPathCount() - 2)).append(path.getLastPathComponent()).append('\n');
    }
    return b.toString();
  }

  private ExplorerNode node(String label)
  {
    // Breadth-first order returns the shallowest node with the label, so a group name matches
    // before anything deeper.
    Enumeration e = ((ExplorerNode)_explorer.getRoot()).breadthFirstEnumeration();
    while (e.hasMoreElements())
    {
      ExplorerNode n = (ExplorerNode)e.nextElement();
      if (label.equals(n.toString()))
        return n;
    }
    // A missing label fails with its name instead of a NullPointerException later.
    throw new AssertionError("no node " + label);
  }

  private void select(String label)
  {
    _explorer.getJTree().setSelectionPath(new TreePath(node(label).getPath()));
  }

  private String selected()
  {
    TreePath path = _explorer.getJTree().getSelectionPath();
    return path == null ? null : path.getLastPathComponent().toString();
  }

  private void click(String tooltip)
  {
    // Clicks every toolbar button with a matching tooltip; an unmatched tooltip does nothing.
    for (Component c : _explorer.getToolbar().getComponents())
      if (c instanceof AbstractButton && tooltip.equals(((AbstractButton)c).getToolTipText()))
        ((AbstractButton)c).doClick();
  }

  private static void runMenuItem(ContextMenu menu, Context context, String label)
  {
    // Only the first item with the label is clicked, in the menu prepared for the given context.
    for (Component c : menu.prepare(context).getComponents())
      if (c instanceof JMenuItem && label.equals(((JMenuItem)c).getText()))
      {
        ((JMenuItem)c).doClick();
        return;
      }
    throw new AssertionError("no menu item " + label);
  }

  private TextBuffer buffer()
  {
    // The buffer of the node open in the editor, the same text the explorer's model reads.
    return ((CSSSourceNode)_editor.getContext().getNode()).acquireTextBuffer();
  }

  private String text()
  {
    return buffer().getString(0, buffer().getLength());
  }

  private static void append(TextBuffer buffer, String text)
  {
    // The insert at the end runs under the buffer's write lock, released right after it.
    buffer.writeLock();
    buffer.insert(buffer.getLength(), text.toCharArray());
    buffer.writeUnlock();
  }

  private void waitForRow(String row) throws Exception
  {
    CSSEditorFixture.waitFor(() -> {
      // A failed row read counts as not yet, so polling goes on until the row appears or waitFor
      // gives up.
      try { return rows().contains(row); } catch (Exception e) { return false; }
    });
  }

  @Test
  public void treeShowsImportsSelectorsErrorsAndFollowsTheToolbar() throws Exception
  {
    open(CSS);
    // Errors and Imports are expanded by hand, while Selectors is already shown open; the groups
    // appear as Errors, Imports, Selectors.
    _explorer.getJTree().expandPath(new TreePath(node("Errors").getPath()));
    _explorer.getJTree().expandPath(new TreePath(node("Imports").getPath()));
    assertEquals("Errors\n  Unknown property: foo\nImports\n  base.css\n" +
                 "Selectors\n  h1, h2\n  .note\n  #main p\n", rows());

    // Grouping splits the comma list 'h1, h2' into one row per selector.
    click("Group Selectors");
    assertTrue(rows().endsWith("Selectors\n  h1\n  h2\n  .note\n  #main p\n"), rows());

    click("Categorize by Type");
    // Expanding Selectors with true also opens the category nodes, so their rules show as rows.
    _explorer.expand(node("Selectors"), true);
    assertTrue(rows().endsWith("Selectors\n  Element Selectors\n    h1\n    h2\n" +
                               "  Class Selectors\n    .note\n  ID Selectors\n    #main p\n"), rows());
  }

  @Test
  public void anEditThatAddsARuleShowsItAndKeepsTheExpansion() throws Exception
  {
    open(CSS);
    // Imports is expanded before the edit, and after the rebuild that adds 'em' it must still be
    // expanded.
    _explorer.getJTree().expandPath(new TreePath(node("Imports").getPath()));
    append(buffer(), "em { margin: 1px; }\n");
    waitForRow("  em\n");
    assertTrue(rows().contains("Imports\n  base.css\n"), rows());
  }

  @Test
  public void anEditParsedWhileTheTreeRebuildsIsShownAfterIt() throws Exception
  {
    open(CSS);
    // The listener makes a second edit from inside the first rebuild and then holds that rebuild
    // for two seconds.
    _explorer.getTreeModel().addTreeModelListener(new TreeModelListener()
      {
        private boolean _edited;

        // the rebuild for the first edit is still running when the second edit's model comes
        public void treeStructureChanged(TreeModelEvent e)
        {
          if (_edited)
            return;
          // Only the first structure change triggers the extra edit; later rebuilds, including the
          // one that shows 'b', pass straight through.
          _edited = true;
          append(buffer(), "b { }\n");
          try { Thread.sleep(2000); } catch (InterruptedException ex) { }
        }

        public void treeNodesChanged(TreeModelEvent e) { }
        public void treeNodesInserted(TreeModelEvent e) { }
        public void treeNodesRemoved(TreeModelEvent e) { }
      });
    // Starts the rebuild the listener intercepts; the test passes once 'b' appears, so the model
    // parsed during the rebuild was not dropped.
    append(buffer(), "em { }\n");
    waitForRow("  b\n");
  }

  @Test
  public void anotherFileInTheSameExplorerIsReadAndFollowedAfterReactivation() throws Exception
  {
    open("em { margin: 1px; }\n");
    // After the second open, _editor and _explorer belong to the sample sheet, and other keeps the
    // one-rule sheet.
    CodeEditor other = _editor;
    open(CSS);
    // the host shows the other file in this explorer between a deactivation and a reactivation
    _explorer.stateChanged(CSSExplorer.DEACTIVATED);
    _explorer.setContext(other.getContext());
    _explorer.stateChanged(CSSExplorer.ACTIVATED);
    // Selecting the other file's rule puts its declarations into the inspector, showing the
    // explorer now reads that file.
    select("em");
    assertEquals("1px", InspectorManager.getInspectorManager().getPropertyModel().getValue("margin"));

    // An edit to the other file must still reach this explorer after the reactivation.
    append(((CSSSourceNode)other.getContext().getNode()).acquireTextBuffer(), "a { }\n");
    waitForRow("  a\n");
    // close() only handles the last opened editor, so the other file's explorer and editor are
    // closed here.
    ExplorerManager.getExplorerManager().closeExplorer(other.getContext().getNode());
    EditorManager.getEditorManager().closeEditor(other);
  }

  @Test
  public void commentOutWrapsTheRuleAndUndoRestoresIt() throws Exception
  {
    open(CSS);
    select(".note");
    // Run with the selection context, so the command acts on the selected rule's whole text span.
    runMenuItem(_explorer.getContextMenu(), _explorer.getSelectionContext(), "Comment Out");
    assertEquals(CSS.replace(".note {\n  margin: 0;\n  foo: 1;\n}", "/*.note {\n  margin: 0;\n  foo: 1;\n}*/"), text());

    // One undo reverts the whole comment-out.
    CommandProcessor.getInstance().undo();
    assertEquals(CSS, text());
  }

  @Test
  public void editorEditsAndCommandsUndoInTheirOrder() throws Exception
  {
    open(CSS);
    BasicEditorPane pane = _editor.getFocusedEditorPane();
    pane.setCaretPosition(CSS.length());
    // A line break typed through the editor's action, so one editor edit comes before one explorer
    // command.
    pane.getActionMap().get(BasicEditorPane.INSERT_BREAK).actionPerformed(new ActionEvent(pane, 0, null));
    select(".note");
    runMenuItem(_explorer.getContextMenu(), _explorer.getSelectionContext(), "Comment Out");

    // Two undos through the editor's own action must revert both the command and the break, in
    // reverse order.
    for (int i = 0; i < 2; i++)
      pane.getActionMap().get("undo").actionPerformed(new ActionEvent(pane, 0, null));
    assertEquals(CSS, text());
  }

  @Test
  public void undoingAddedLinesAfterTheTreeHasRebuiltRestoresTheText() throws Exception
  {
    open(CSS);
    BasicEditorPane pane = _editor.getFocusedEditorPane();
    // Three line breaks are inserted before 'padding' in the last rule.
    pane.setCaretPosition(CSS.indexOf("padding"));
    for (int i = 0; i < 3; i++)
      pane.getActionMap().get(BasicEditorPane.INSERT_BREAK).actionPerformed(new ActionEvent(pane, 0, null));
    // the tree rebuilds with the last rule ending three lines further down
    Object root = _explorer.getRoot();
    CSSEditorFixture.waitFor(() -> _explorer.getRoot() != root);
    flush();

    // Each undo removes one break, even though the tree has since been rebuilt against the longer
    // text.
    for (int i = 0; i < 3; i++)
      pane.getActionMap().get("undo").actionPerformed(new ActionEvent(pane, 0, null));
    assertEquals(CSS, text());
  }

  @Test
  public void theCaretAndSelectInStructureSelectTheRuleUnderTheCaret() throws Exception
  {
    open(CSS);
    // A caret inside '.note' selects that rule in the tree without any command.
    _editor.getFocusedEditorPane().setCaretPosition(CSS.indexOf("margin"));
    assertEquals(".note", selected());

    _editor.getFocusedEditorPane().setCaretPosition(CSS.indexOf("padding"));
    // Cleared so the next assertion can pass only through the menu command.
    _explorer.getJTree().clearSelection();
    runMenuItem(EditorManager.getEditorManager().getContextMenu(), _editor.getContext(), "Select in Structure");
    assertEquals("#main p", selected());
  }

  @Test
  public void theInspectorEditsTheSelectedRule() throws Exception
  {
    open(CSS);
    select("h1, h2");
    InspectorManager inspector = InspectorManager.getInspectorManager();
    // The inspector's first row shows the rule's only declaration as name and value.
    assertEquals("color", inspector.getTable().getValueAt(0, 0));
    assertEquals("red", inspector.getTable().getValueAt(0, 1));

    // Editing the value cell rewrites that declaration in the sheet text.
    inspector.getTable().setValueAt("blue", 0, 1);
    assertTrue(text().contains("h1, h2 { color: blue; }"), text());
    // Adding appends the property after the last declaration; the patterns leave the whitespace
    // open, here and after 'color' is removed.
    inspector.setValue("margin", "0");
    assertTrue(text().matches("(?s).*h1, h2 \\{ color: blue;\\s*margin: 0;\\s*}.*"), text());
    inspector.removeProperty("color");
    assertTrue(text().matches("(?s).*h1, h2 \\{\\s*margin: 0;\\s*}.*"), text());

    // undone after the structure pane has rebuilt its nodes, releasing the rule's declaration
    Object root = _explorer.getRoot();
    CSSEditorFixture.waitFor(() -> _explorer.getRoot() != root);
    // Three undos, one each for the value change, the addition and the removal.
    for (int i = 0; i < 3; i++)
      CommandProcessor.getInstance().undo();
    assertEquals(CSS, text());
  }

  @Test
  public void nodesSpanTheirRuleAndAnImportCommentsOutWhole() throws Exception
  {
    open(CSS);
    CSSExplorerNode note = (CSSExplorerNode)node(".note").getElement();
    assertEquals("3:1-6:2", note.getStartLine() + ":" + note.getStartColumn() + "-" +
                            note.getEndLine() + ":" + note.getEndColumn());
    // Converting the end line and column back gives the offset just after the closing brace.
    assertEquals(CSS.indexOf('}', CSS.indexOf(".note")) + 1, note.getOffsetIndex(note.getEndLine(), note.getEndColumn()));
    // One before '#main' is the newline after '.note''s brace, and that offset still selects
    // '.note'.
    _explorer.selectRule(CSS.indexOf("#main") - 1);
    assertEquals(".note", selected());

    select("base.css");
    runMenuItem(_explorer.getContextMenu(), _explorer.getSelectionContext(), "Comment Out");
    // Commenting out an import wraps the whole statement, including its ';'.
    assertTrue(text().startsWith("/*@import url(\"base.css\");*/\nh1"), text());
  }

  @Test
  public void elementCategorizationFoldsByLastElementIgnoringCase() throws Exception
  {
    // By element, 'P.a, p.b' and 'div > p' share one group spelled 'P', 'a:hover' goes under 'a',
    // and '.x', with no element, stays directly under Selectors.
    open("P.a, p.b { }\n.x { }\ndiv > p { }\na:hover { }\n");
    click("Categorize by Element");
    _explorer.expand(node("Selectors"), true);
    assertEquals("Selectors\n  P\n    P.a, p.b\n    div > p\n  a\n    a:hover\n  .x\n", rows());
  }

  @Test
  public void typeCategorizationLooksAtTheRightmostClassOrID() throws Exception
  {
    // The type comes from the rightmost compound: 'div .x' and '#a .b' count as class selectors,
    // 'a#b' as an ID, 'div p' as an element.
    open("div .x { }\n#a .b { }\ndiv p { }\na#b { }\n");
    click("Categorize by Type");
    _explorer.expand(node("Selectors"), true);
    assertEquals("Selectors\n  Element Selectors\n    div p\n  Class Selectors\n    div .x\n    #a .b\n" +
                 "  ID Selectors\n    a#b\n", rows());
  }
}
