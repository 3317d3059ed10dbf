/*
 * End-to-end JUnit tests of the CSS add-in inside a host started once by Launcher.setUp. The start
 * step writes a stylesheet and a plain text file into a shared temporary directory, and each test
 * opens files from it through open. The tests check the host registrations and what an opened
 * stylesheet gets: plug-ins, help topic, layout, context menu, inspector and structure pane. They
 * also check that a text file gets none of these, that completion works inside an HTML style
 * element, and that the Style Preview window behaves. Because dir and the launched host are
 * static, all tests share one session.
 */
package oracle.jdevimpl.webapp.css.addin;

import static oracle.jdevimpl.webapp.css.ceditor.CSSEditorFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.StyledDocument;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.MenuManager;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.history.HistoryManager;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.layout.Layout;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;
import oracle.ide.model.TextNodeHistorian;
import oracle.ide.palette.PaletteManager;
import oracle.ideimpl.Launcher;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.jdevimpl.webapp.css.ceditor.CSSCodeEditorDropHandler;
import oracle.jdevimpl.webapp.css.ceditor.CSSCodeFoldingPlugin;
import oracle.jdevimpl.webapp.css.ceditor.CSSUnderlinesPlugin;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSEditingPlugin;
import oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightProvider;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorer;
import oracle.jdevimpl.webapp.css.palette.CSSPaletteWizard;
import oracle.jdevimpl.webapp.css.preview.StylePreviewWindow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start through the launcher's setup: loading the plug-in, opening files, the style preview. */
class CSSEditorAddinTest
{
  /**
   * Tests find places by indexOf in this text: CSS.indexOf("navy") is 12, inside the h1 rule.
   * CSS.length() is 48, so text inserted there lands after the last rule.
   */
  private static final String CSS = "h1 { color: navy; }\n\np.note { color: #a00000; }\n";

  @TempDir
  static Path dir;

  @BeforeAll
  static void start() throws Exception
  {
    Files.writeString(dir.resolve("site.css"), CSS);
    // The text file holds valid CSS, so the non-CSS test shows the add-in follows the file type
    // and not the content.
    Files.writeString(dir.resolve("readme.txt"), "h1 { color: navy; }\n");
    // The files are written first, so site.css exists when its path is handed to the launcher.
    Launcher.setUp(new String[] { dir.resolve("site.css").toString() });
  }

  private static CodeEditor open(String name) throws Exception
  {
    // The cast throws ClassCastException if the launcher opens the URL in an editor that is not a
    // CodeEditor.
    return (CodeEditor)Launcher.open(dir.resolve(name).toUri().toURL());
  }

  private static List<String> contextMenu(CodeEditor editor)
  {
    List<String> items = new ArrayList<String>();
    // Prepares the editor manager's context menu for this editor's context and collects each
    // component's text. Every component is cast to JMenuItem, so the menu is expected to hold
    // items only.
    for (Component c : EditorManager.getEditorManager().getContextMenu().prepare(editor.getContext()).getComponents())
      items.add(((JMenuItem)c).getText());
    return items;
  }

  private static List<String> rows(JTree tree)
  {
    List<String> rows = new ArrayList<String>();
    // getRowCount counts only the rows the tree currently displays, so children of collapsed nodes
    // are not listed.
    for (int i = 0; i < tree.getRowCount(); i++)
      rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
    return rows;
  }

  @Test
  void initializeRegistersWithTheHost() throws Exception
  {
    // Checks, without opening an editor, what the add-in's initialization registered with the
    // host's recognizer, history, explorer, file dialogs, palette and dock station.
    URL css = dir.resolve("site.css").toUri().toURL();
    assertSame(CSSSourceNode.class, Recognizer.recognize(css));
    assertNotNull(Recognizer.getDocumentInfo(CSSSourceNode.class));
    assertTrue(Recognizer.canConvert(TextNode.class, CSSSourceNode.class));
    assertSame(TextNodeHistorian.class, HistoryManager.getHistoryManager().getHistorian(CSSSourceNode.class));
    assertSame(CSSExplorer.class, ExplorerManager.getExplorerManager().getExplorerClass(new CSSSourceNode(css)));
    // At least one URL filter of the file dialogs must accept the .css URL.
    assertTrue(DialogUtil.getURLFilters().stream().anyMatch(f -> f.accept(css)));
    assertTrue(PaletteManager.getPaletteManager().getPaletteWizard("css") instanceof CSSPaletteWizard);
    assertTrue(DockStation.getDockStation().getDockableFactory("ShowStylePreview") instanceof CSSDockableFactory);
  }

  @Test
  void aCssFileOpensWithThePlugInsHelpLayoutAndMenus() throws Exception
  {
    CodeEditor editor = open("site.css");
    assertTrue(editor.getContext().getNode() instanceof CSSSourceNode);
    // Each listed plug-in class needs an instance among the editor's plug-ins; the simple name in
    // the message tells which one is missing.
    for (Class type : new Class[] { CSSInsightProvider.class, CSSEditingPlugin.class, CSSCodeFoldingPlugin.class,
                                    CSSCodeEditorDropHandler.class, CSSUnderlinesPlugin.class })
      assertTrue(editor.getPlugins().stream().anyMatch(type::isInstance), type.getSimpleName());
    assertEquals("css_acsseditor_html", ((HelpInfo)editor.getHelpInfo()).getTopic());
    // The CSS editing layout must have both the style preview and the inspector switched on.
    Layout layout = EditorManager.getEditorManager().getLayout(CSSEditingLayout.CSS_EDITING_LAYOUT_BASE_NAME);
    assertEquals("true", layout.getProperty("Layout.ShowStylePreview"));
    assertEquals("true", layout.getProperty("Layout.ShowInspector"));
    // The second contextMenu call only builds the failure message, but Java evaluates it before
    // assertTrue runs, so the menu is prepared twice.
    assertTrue(contextMenu(editor).containsAll(List.of("Select in Structure", "Go to Declaration", "Find Usages",
                                                       "Rename...", "Reformat")),
               contextMenu(editor).toString());

    // the rule under the caret is inspected
    InspectorManager inspector = InspectorManager.getInspectorManager();
    inspector.activate(editor); // as a click into the editor does
    // Offset 12 is the start of "navy", inside the h1 rule.
    editor.getFocusedEditorPane().setCaretPosition(CSS.indexOf("navy"));
    // waitFor checks the condition up to 200 times, 50 ms apart (about 10 seconds), and then fails
    // with "timed out".
    waitFor(() -> inspector.getPropertyModel() != null);
    assertEquals("navy", inspector.getPropertyModel().getValue("color"));

    // the structure pane lists the rules, and follows typing; an unknown property gets its tooltip
    JTree tree = Launcher.getExplorer(editor).getJTree();
    assertTrue(rows(tree).containsAll(List.of("h1", "p.note")), rows(tree).toString());
    // The offset assumes the document still holds exactly CSS, so the new h2 rule goes after
    // p.note.
    editor.getFocusedEditorPane().getDocument().insertString(CSS.length(), "h2 { colr: red; }\n", null);
    waitFor(() -> rows(tree).contains("h2"));
    // With CSS.length() at 48, colr is 54, which is the "o" of the misspelled "colr" in the
    // inserted "h2 { colr: red; }".
    int colr = CSS.length() + 6;
    waitFor(() -> editor.getToolTipText(null, colr) != null);
  }

  @Test
  void aFileThatIsNotCssOpensWithoutTheCssPlugIns() throws Exception
  {
    CodeEditor editor = open("readme.txt");
    // Although readme.txt holds CSS text, its node must not be a CSS node, and it must have no
    // plug-ins, help, structure explorer or context-menu items.
    assertFalse(editor.getContext().getNode() instanceof CSSSourceNode);
    assertEquals(List.of(), editor.getPlugins());
    assertNull(editor.getHelpInfo());
    assertNull(Launcher.getExplorer(editor));
    assertEquals(List.of(), contextMenu(editor));
  }

  @Test
  void anHtmlPageOffersCssInsightInItsStyleTextAlone() throws Exception
  {
    String page = "<html><head><style>\np { col }\n</style></head><body></body></html>";
    Files.writeString(dir.resolve("page.html"), page);
    CodeEditor editor = open("page.html");
    BasicEditorPane pane = editor.getFocusedEditorPane();
    // findFirst().get() throws NoSuchElementException if the HTML editor has no insight plug-in.
    AbstractInsight insight = (AbstractInsight)editor.getPlugins().stream()
                                                     .filter(AbstractInsight.class::isInstance).findFirst().get();
    // Puts the caret just after "col" in "p { col }", so the completion list is for property
    // names.
    pane.setCaretPosition(page.indexOf("col") + 3);
    complete(insight, "color");
    // Choosing "color" replaces "col" with "color: ", which leaves two spaces before the closing
    // brace.
    assertTrue(pane.getText().contains("<style>\np { color:  }\n</style>"), pane.getText());
    // With the caret after the colon, the list must offer values, including "red" and "inherit".
    assertTrue(names(insight.showInsight()).containsAll(List.of("red", "inherit")));
    complete(insight, "red");
    // The first "}" in the page closes the p rule, so end is the offset just after it.
    int end = pane.getText().indexOf("}") + 1;
    pane.getDocument().insertString(end, "\n", null);
    pane.setCaretPosition(end + 1);
    // On the fresh line after the rule, completion offers selectors, and "div" is inserted as a
    // bare selector.
    complete(insight, "div");
    assertTrue(pane.getText().contains("<style>\np { color: red; }\ndiv\n</style>"), pane.getText());

    // Adding 6, the length of "<body>", puts the caret in body content outside any style element,
    // where insight must offer nothing.
    pane.setCaretPosition(pane.getText().indexOf("<body>") + 6);
    assertNull(insight.showInsight());
  }

  private static List<String> names(InsightData data)
  {
    List<String> names = new ArrayList<String>();
    // A null InsightData counts as an empty list, so the containsAll assertion fails instead of
    // throwing.
    for (Object item : data == null ? new Object[0] : data.getData())
      names.add(((ListDataItem)item).getName());
    return names;
  }

  private static void complete(AbstractInsight insight, String name)
  {
    // Picks the first item with the exact name and completes it. If none matches, nothing changes,
    // and the caller's next assertion fails. A null from showInsight throws NullPointerException.
    for (Object item : insight.showInsight().getData())
      if (((ListDataItem)item).getName().equals(name))
      {
        insight.complete(item);
        return;
      }
  }

  @Test
  void viewStylePreviewDocksBesideTheInspectorAndFollowsTheCaret() throws Exception
  {
    CodeEditor editor = open("site.css");
    StylePreviewWindow preview = StylePreviewWindow.getInstance();
    DockStation ds = DockStation.getDockStation();
    // Hides the preview first, so the View menu click below is what makes it visible.
    ds.setDockableVisible(preview, false);
    for (Component c : MenuManager.getJMenu("View").getMenuComponents())
      if ("Style Preview".equals(((JMenuItem)c).getText()))
        ((JMenuItem)c).doClick();
    // The preview must share its tab container with the inspector's default view and be the
    // selected tab.
    assertSame(ds.getTabs(ds.findDockable(InspectorManager.getInspectorManager().getDefaultViewId())),
               ds.getTabs(preview));
    assertSame(preview.getGUI(), ds.getTabs(preview).getSelectedComponent());

    // Reaches the styled text by casting down the preview's GUI: a scroll pane, then its viewport
    // view, a JEditorPane.
    StyledDocument doc = (StyledDocument)((JEditorPane)((JScrollPane)preview.getGUI()).getViewport().getView()).getDocument();
    editor.getFocusedEditorPane().setCaretPosition(CSS.indexOf("navy"));
    // navy is Color(0, 0, 128), and #a00000 below is Color(160, 0, 0).
    assertPreview(doc, "h1", new Color(0, 0, 128));
    editor.getFocusedEditorPane().setCaretPosition(CSS.indexOf("#a00000"));
    assertPreview(doc, "p.note", new Color(0xa0, 0, 0));
  }

  private static void assertPreview(StyledDocument doc, String selector, Color color) throws Exception
  {
    String text = doc.getText(0, doc.getLength());
    assertTrue(text.contains(selector), text);
    // The sample's colour is read at the first character of the first "quick" in the preview text.
    int sample = text.indexOf("quick");
    assertEquals(color, doc.getForeground(doc.getCharacterElement(sample).getAttributes()));
  }
}
