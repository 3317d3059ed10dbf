/* Stand-in for the host IDE's refactoring manager: renames or moves a project file, calling the registered
   URL handlers by rank; asks for a new name and lists the usages found, in plain Swing. */
package oracle.jdeveloper.refactoring;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;

public class RefactoringManager
{
  private static final RefactoringManager _manager = new RefactoringManager();

  private final List<UrlHandler> _handlers = new ArrayList<UrlHandler>();
  private final List<Double> _ranks = new ArrayList<Double>();
  private UnaryOperator<String> _namePrompt;
  private List<Object> _usages = new ArrayList<Object>();

  public static RefactoringManager getRefactoringManager()
  {
    return _manager;
  }

  /** Handlers of a higher rank are called first. */
  public synchronized void registerUrlHandler(UrlHandler handler, double rank)
  {
    int i = 0;
    while (i < _ranks.size() && _ranks.get(i) >= rank)
      i++;
    _handlers.add(i, handler);
    _ranks.add(i, rank);
  }

  /**
   * Renames or moves a file of the project: its text is saved, the file moved, its node and the project
   * given the new URL, then the handlers fix what depends on it. True if a handler dealt with it.
   */
  public boolean moveURL(Project project, URL oldURL, URL newURL) throws IOException
  {
    Node node = NodeFactory.find(oldURL);
    if (node instanceof TextNode && ((TextNode) node).isOpen())
      ((TextNode) node).save();
    Files.move(new File(URLFileSystem.getPath(oldURL)).toPath(), new File(URLFileSystem.getPath(newURL)).toPath());
    try
    {
      // removed while its node still has the old URL, so the project's observers see which it was
      project.remove(oldURL);
      NodeFactory.rename(oldURL, newURL);
      project.add(newURL);
    }
    catch (IllegalAccessException | InstantiationException e)
    {
      throw new IOException(e);
    }
    boolean handled = false;
    for (UrlHandler handler : new ArrayList<UrlHandler>(_handlers))
      handled |= handler.urlMoved(project, oldURL, newURL);
    return handled;
  }

  /** Sets what answers showRenameDialog (the launcher's or a test's answer); null: a Swing input dialog. */
  public void setNamePrompt(UnaryOperator<String> prompt)
  {
    _namePrompt = prompt;
  }

  /** The new name the user gives for name, or null if cancelled. */
  public String showRenameDialog(String title, String name)
  {
    if (_namePrompt != null)
      return _namePrompt.apply(name);
    if (GraphicsEnvironment.isHeadless())
      return null;
    return (String) JOptionPane.showInputDialog(Ide.getMainWindow(), title, title, JOptionPane.PLAIN_MESSAGE,
                                                null, null, name);
  }

  /** Shows the usages (by their toString) in a list window, and keeps them. */
  public void showUsages(String title, List<?> usages)
  {
    _usages = new ArrayList<Object>(usages);
    if (GraphicsEnvironment.isHeadless())
      return;
    JFrame frame = new JFrame(title);
    frame.getContentPane().add(new JScrollPane(new JList<Object>(_usages.toArray())));
    frame.setSize(500, 300);
    frame.setVisible(true);
  }

  /** The usages shown last. */
  public List<Object> getUsages()
  {
    return new ArrayList<Object>(_usages);
  }
}
