package oracle.jdevimpl.webapp.css.ceditor;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Project;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdevimpl.webapp.css.addin.CSSEditorPluginsAddin;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.css.model.StandaloneCSSFragmentGenerator;

/**
 * Opens a .css file of a new project in a code editor, with the registrations of the CSS add-ins
 * that it needs, the way the host does, and types into it.
 */
public final class CSSEditorFixture
{
  private static final CSSErrorTooltips TOOLTIPS = new CSSErrorTooltips();

  public final Path projectDir;
  public final CodeEditor editor;
  public final BasicEditorPane pane;

  public CSSEditorFixture(String text) throws Exception
  {
    projectDir = Files.createTempDirectory("css-project");
    Path file = Files.writeString(projectDir.resolve("style.css"), text);
    Ide.setActiveProject(new Project(projectDir.toUri().toURL()));
    CSSModelManager.registerCssFragmentGenerator(CSSSourceNode.class,
                                                 new StandaloneCSSFragmentGenerator());
    new CSSEditorPluginsAddin().initialize();
    EditorManager manager = EditorManager.getEditorManager();
    manager.removeEditorListener(TOOLTIPS);
    manager.addEditorListener(TOOLTIPS);
    URL url = file.toUri().toURL();
    editor = (CodeEditor)manager.openEditor(new CSSSourceNode(url));
    pane = editor.getFocusedEditorPane();
  }

  public <T> T plugin(Class<T> type)
  {
    for (Object plugin : editor.getPlugins())
      if (type.isInstance(plugin))
        return type.cast(plugin);
    return fail("no " + type.getSimpleName());
  }

  /** Types the keys on the event thread: '\n' runs the Enter action, other characters the key-typed action. */
  public void type(String keys) throws Exception
  {
    for (char c : keys.toCharArray())
    {
      ActionEvent e = new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, String.valueOf(c));
      SwingUtilities.invokeAndWait(() -> {
        if (c == '\n')
          pane.getActionMap().get("insert-break").actionPerformed(e);
        else
          pane.getKeymap().getDefaultAction().actionPerformed(e);
      });
    }
  }

  /** On the event thread, after the insight popups that typing queued there. */
  public void close() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> EditorManager.getEditorManager().closeEditor(editor));
  }

  public static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    if (!condition.getAsBoolean())
      fail("timed out");
  }
}
