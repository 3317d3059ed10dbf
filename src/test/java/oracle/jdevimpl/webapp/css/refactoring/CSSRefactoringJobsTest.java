/*
 * End-to-end checks of indexing, go to declaration, find usages, rename and reformat on CSS files.
 * setUp writes a.css and b.css and has Launcher.setUp build a project from them. The actions are
 * run by clicking items in the editor, explorer and navigator context menus. Results are read from
 * the index, from RefactoringManager's usages, and from the file buffers. query reads its list as
 * soon as the index query call returns, so the tests rely on the callbacks having run by then.
 */
package oracle.jdevimpl.webapp.css.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.index.IndexManager;
import oracle.ide.index.QueryCriteria;
import oracle.ide.index.ResultCallback;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.navigator.NavigatorManager;
import oracle.ideimpl.Launcher;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.EditorProperties;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdevimpl.webapp.css.dependency.CSSDeclaration;
import oracle.jdevimpl.webapp.css.dependency.CSSReference;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorer;
import oracle.jdevimpl.webapp.css.explorer.CSSImportNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 14 to 16 from the launcher's start, on a project where a.css imports b.css, both use .note, and
 * b.css also has #main, a commented-out .old rule and an @namespace.
 */
public class CSSRefactoringJobsTest
{
  private static final String A = "@import \"b.css\";\n.note { font-weight: bold }\n";
  private static final String B = "@namespace url(http://www.w3.org/1999/xhtml);\n.note { color: red }\n" +
    "#main { margin: 0 }\n/* .old { color: blue } */\n";

  @TempDir
  Path dir;
  private Project project;
  private URL a;
  private URL b;

  @BeforeEach
  public void setUp() throws Exception
  {
    Files.writeString(dir.resolve("a.css"), A);
    Files.writeString(dir.resolve("b.css"), B);
    // Each test gets a new temp directory and a fresh project over the two files.
    project = Launcher.setUp(new String[] { dir.resolve("a.css").toString(), dir.resolve("b.css").toString() });
    a = dir.resolve("a.css").toUri().toURL();
    b = dir.resolve("b.css").toUri().toURL();
  }

  @Test
  public void indexingGivesDeclarationsAndReferences()
  {
    // Both files declare .note, and results come back as "file:line: id", with a.css first.
    List<Object> notes = query(QueryCriteria.DECLARATION_ID, CSSUtils.getClassSelectorId("note"));
    assertEquals(List.of("a.css:2: css.class:note", "b.css:2: css.class:note"), strings(notes));
    assertEquals(List.of("b.css:3: css.id:main"), strings(query(QueryCriteria.DECLARATION_ID, "css.id:main")));
    // The commented-out rule is found only under its in-comments id.
    List<Object> old = query(QueryCriteria.DECLARATION_ID, CSSUtils.getInsideCommentsId("css.class:old"));
    assertTrue(((CSSDeclaration) old.get(0)).isInComments());
    assertFalse(((CSSDeclaration) notes.get(0)).isInComments());
    // An import is indexed under the imported file's name, and its URL is that of the importing
    // file, a.css.
    CSSReference imp = (CSSReference) query(QueryCriteria.REFERENCE_ID, "b.css").get(0);
    assertEquals(a, imp.getURL());
    // The @namespace url is indexed as a reference too, with the last segment as its id and the
    // whole URL as its full name.
    CSSReference ns = (CSSReference) query(QueryCriteria.REFERENCE_ID, "xhtml").get(0);
    assertEquals("http://www.w3.org/1999/xhtml", ns.getFullName());
  }

  @Test
  public void goToDeclarationOpensTheImportAndMovesToTheDeclaration() throws Exception
  {
    CodeEditor editor = open(a, A.indexOf("b.css"));
    run(EditorManager.getEditorManager().getContextMenu(), editor.getContext(), "Go to Declaration");
    assertEquals(b, current().getContext().getNode().getURL());

    CSSExplorer explorer = (CSSExplorer) Launcher.getExplorer(editor);
    Context context = new Context(editor.getContext().getNode());
    // A structure node for the import is built by hand so the same action can be run from the
    // explorer's menu.
    context.setElement(new CSSImportNode(explorer, "b.css", 1, A.indexOf(';')));
    // The first go-to switched the current editor to b.css, so a.css is made current again before
    // the second run.
    EditorManager.getEditorManager().setCurrentEditor(editor);
    run(ExplorerManager.getExplorerManager().getContextMenu(), context, "Go to Declaration");
    assertEquals(b, current().getContext().getNode().getURL());

    // With the caret inside the word, go to declaration still moves to b.css and puts the caret at
    // the start of its "note".
    editor = open(a, A.indexOf("note") + 2);
    run(EditorManager.getEditorManager().getContextMenu(), editor.getContext(), "Go to Declaration");
    assertEquals(b, current().getContext().getNode().getURL());
    assertEquals(B.indexOf("note"), ((CodeEditor) current()).getCaretPosition());
  }

  @Test
  public void findUsagesListsTheSelectorAndTheImports() throws Exception
  {
    CodeEditor editor = open(a, A.indexOf("note"));
    run(EditorManager.getEditorManager().getContextMenu(), editor.getContext(), "Find Usages");
    assertEquals(List.of("a.css:2: css.class:note", "b.css:2: css.class:note"),
                 strings(RefactoringManager.getRefactoringManager().getUsages()));

    // Find Usages on b.css's file node lists only the import in a.css.
    run(NavigatorManager.getApplicationNavigatorManager().getContextMenu(),
        new Context(NodeFactory.findOrCreate(b)), "Find Usages");
    assertEquals(List.of("a.css:1: b.css"), strings(RefactoringManager.getRefactoringManager().getUsages()));
  }

  @Test
  public void renameOfASelectorChangesBothFiles() throws Exception
  {
    // The prompt gives the new name only when asked about the expected old name, and null
    // otherwise.
    RefactoringManager.getRefactoringManager().setNamePrompt(name -> "note".equals(name) ? "remark" : null);
    CodeEditor editor = open(a, A.indexOf("note"));
    run(EditorManager.getEditorManager().getContextMenu(), editor.getContext(), "Rename...");
    // Only the ".note" selectors change, in both the editor's file and the imported one.
    assertEquals(A.replace(".note", ".remark"), text(a));
    assertEquals(B.replace(".note", ".remark"), text(b));
  }

  @Test
  public void renameOfAFileFixesTheImport() throws Exception
  {
    RefactoringManager.getRefactoringManager().setNamePrompt(name -> "b.css".equals(name) ? "c.css" : null);
    run(NavigatorManager.getApplicationNavigatorManager().getContextMenu(),
        new Context(NodeFactory.findOrCreate(b)), "Rename...");
    // The import text is updated, the file is renamed on disk, and the project now holds the new
    // URL.
    assertEquals(A.replace("b.css", "c.css"), text(a));
    assertTrue(Files.exists(dir.resolve("c.css")));
    assertTrue(project.contains(dir.resolve("c.css").toUri().toURL()));
  }

  @Test
  public void reformatLaysTheSheetOutAndKeepsAnUnclosedComment() throws Exception
  {
    // EditorProperties is shared, so the setting is turned back off in finally even when the check
    // fails.
    EditorProperties.getProperties().putBooleanProperty("css-open-brace-same-line", true);
    try
    {
      URL c = reformat("c.css", "a{color:red;margin:0}");
      // The lines are compared after stripping, so only the layout is checked and not the
      // indentation; the last declaration keeps its missing ';'.
      assertEquals(List.of("a {", "color: red;", "margin: 0", "}"), text(c).strip().lines().map(String::strip).toList());
    }
    finally
    {
      EditorProperties.getProperties().putBooleanProperty("css-open-brace-same-line", false);
    }

    String unclosed = "a{color:red}\n/* b { margin: 0 }";
    URL d = reformat("d.css", unclosed);
    // Only whitespace may change, and the unclosed comment must stay intact.
    assertEquals(unclosed.replaceAll("\\s", ""), text(d).replaceAll("\\s", ""));
    assertTrue(text(d).contains("/* b { margin: 0 }"));
  }

  private URL reformat(String name, String text) throws Exception
  {
    Files.writeString(dir.resolve(name), text);
    URL url = dir.resolve(name).toUri().toURL();
    // The new file is added to the project before its editor is opened for Reformat.
    project.add(url);
    CodeEditor editor = open(url, 0);
    run(EditorManager.getEditorManager().getContextMenu(), editor.getContext(), "Reformat");
    return url;
  }

  private List<Object> query(String criterion, String value)
  {
    final List<Object> results = new ArrayList<Object>();
    QueryCriteria criteria = new QueryCriteria();
    criteria.put(criterion, value);
    IndexManager.getIndexManager().getIndex(project).query(criteria, new ResultCallback<Object>()
      {
        public void result(Object result)
        {
          results.add(result);
        }

        public void done()
        {
        }
      });
    return results;
  }

  private static List<String> strings(List<Object> objects)
  {
    List<String> strings = new ArrayList<String>();
    for (Object o : objects)
      strings.add(o.toString());
    return strings;
  }

  private static CodeEditor open(URL url, int caret) throws Exception
  {
    CodeEditor editor = (CodeEditor) Launcher.open(url);
    editor.getFocusedEditorPane().setCaretPosition(caret);
    return editor;
  }

  private static Editor current()
  {
    return EditorManager.getEditorManager().getCurrentEditor();
  }

  private static String text(URL url) throws Exception
  {
    // The buffer is acquired and then released in finally, which balances the acquire even when
    // reading fails.
    TextNode node = (TextNode) NodeFactory.findOrCreate(url);
    TextBuffer tb = node.acquireTextBuffer();
    try
    {
      return tb.getString(0, tb.getLength());
    }
    finally
    {
      node.releaseTextBuffer();
    }
  }

  /** Shows the menu for the context and clicks its item. */
  private static void run(ContextMenu menu, Context context, String label)
  {
    // prepare builds the menu for the context; the first item whose label matches must be enabled,
    // is clicked with no press delay, and the menu is hidden; the test fails if no item matches.
    for (Component c : menu.prepare(context).getComponents())
      if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
      {
        assertTrue(c.isEnabled(), label);
        ((JMenuItem) c).doClick(0);
        menu.hide();
        return;
      }
    fail("no " + label);
  }
}
