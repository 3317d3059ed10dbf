/* Stand-in for the host IDE's start: loads the CSS extension as its manifest would (the addin and the
   hooks it names), makes a project of the files named on the command line and their folder, opens each
   file in a code editor with its structure pane, and shows them in a main window with the menu bar,
   the inspector and the palette docked. Everything but showWindow runs headless. */
package oracle.ideimpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import java.net.URL;

import java.nio.file.Files;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.index.IndexManager;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.URLFileSystem;
import oracle.ide.palette2.PaletteManager;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.TraversableContext;
import oracle.ideimpl.explorer.BaseTreeExplorer;
import oracle.jdevimpl.audit.AuditWindow;
import oracle.jdevimpl.audit.Auditor;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.addin.CSSDockableFactory;
import oracle.jdevimpl.webapp.css.addin.CSSEditorAddin;
import oracle.jdevimpl.webapp.css.audit.CSSXmlAnalyzer;
import oracle.jdevimpl.webapp.css.ceditor.CSSErrorTooltips;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSOptions;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSOptionsPanel;
import oracle.jdevimpl.webapp.css.index.CSSIndexer;
import oracle.jdevimpl.webapp.css.palette.CSSPalettePageProvider;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;

public final class Launcher
{
  private static final JTabbedPane _editorTabs = new JTabbedPane();
  private static final JPanel _structure = new JPanel(new BorderLayout());
  private static final Map<Component, Editor> _editors = new IdentityHashMap<Component, Editor>();
  private static final Map<Editor, BaseTreeExplorer> _explorers = new IdentityHashMap<Editor, BaseTreeExplorer>();
  private static CSSOptionsPanel _optionsPanel;

  private Launcher()
  {
  }

  public static void main(String[] args) throws Exception
  {
    setUp(args);
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          try
          {
            for (String arg : args)
              open(new File(arg).getAbsoluteFile().toURI().toURL());
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e);
          }
          showWindow();
        }
      });
  }

  /** Loads the extension, docks the host's views and makes the project of the files and their folder. */
  public static synchronized Project setUp(String[] files) throws Exception
  {
    if (_optionsPanel == null)
    {
      // the host's own Edit menu, first on the menu bar
      addHistoryItem("Undo", KeyEvent.VK_Z, true);
      addHistoryItem("Redo", KeyEvent.VK_Y, false);
      loadExtension();
      DockStation ds = DockStation.getDockStation();
      ds.dock(new View(new ViewId("Explorer", "Structure"), "Structure", _structure), param(SwingConstants.LEFT));
      ds.dock(new View(new ViewId("Navigator", "Navigator"), "Files",
                       NavigatorManager.getApplicationNavigatorManager().getGUI()), param(SwingConstants.LEFT));
      ds.dock(new View(InspectorManager.getInspectorManager().getDefaultViewId(), "Properties",
                       InspectorManager.getInspectorManager().getGUI()), param(SwingConstants.RIGHT));
      // the palette window follows the editors from the start
      PaletteManager.getPaletteManager().getPaletteWindow();
    }
    File dir = new File(files.length > 0 ? files[0] : ".").getAbsoluteFile();
    dir = dir.isDirectory() ? dir : dir.getParentFile();
    Project project = new Project(dir.toURI().toURL());
    for (File f : dir.listFiles())
      if (f.isFile())
        project.add(f.toURI().toURL());
    for (String name : files)
      project.add(new File(name).getAbsoluteFile().toURI().toURL());
    Ide.setActiveProject(project);
    NavigatorManager.getApplicationNavigatorManager().setProject(project);
    return project;
  }

  /** What the IDE does when it loads the extension: the addin, then the manifest's hooks. */
  private static void loadExtension()
  {
    // the host's own HTML support
    Recognizer.mapExtensionToClass(".html", HtmlSourceNode.class);
    new CSSEditorAddin().initialize();
    new CSSDockableFactory();
    EditorManager.getEditorManager().addEditorListener(new CSSErrorTooltips());
    IndexManager.getIndexManager().registerIndexer(new CSSIndexer());
    Auditor.registerAnalyzer(CSSXmlAnalyzer.class, CSSExtensionResource.getBundle());
    PaletteManager.getPaletteManager().registerPalettePageProvider(new CSSPalettePageProvider());
    // the extension's default palette sheets, put in its system directory on the first start
    File items = new File(URLFileSystem.getPath(ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.css")),
                          "css-palette-items.xml");
    if (!items.exists())
      try (InputStream in = CSSPalettePageProvider.class.getResourceAsStream("css-palette-items.xml"))
      {
        Files.copy(in, items.toPath());
      }
      catch (IOException e)
      {
        // the palette starts without them
      }
    // the CSS page's settings, as the editor is to follow them from the start
    Ide.getSettings().putData(CSSOptions.KEY_SETTINGS, new CSSOptions());
    CSSOptionsPanel.applyOptions((CSSOptions) Ide.getSettings().getData(CSSOptions.KEY_SETTINGS));
    _optionsPanel = new CSSOptionsPanel();
    // the host's part of an editor: a tab with its context menu, its structure pane, and the
    // menu actions run on the current editor's context
    EditorManager.getEditorManager().addEditorListener(new EditorListener()
      {
        public void editorOpened(Editor editor)
        {
          final CodeEditor ce = (CodeEditor) editor;
          _explorers.put(editor, ExplorerManager.getExplorerManager().openExplorer(editor.getContext()));
          ce.getFocusedEditorPane().addMouseListener(new MouseAdapter()
            {
              public void mousePressed(MouseEvent e)
              {
                mouseReleased(e);
              }

              public void mouseReleased(MouseEvent e)
              {
                if (e.isPopupTrigger())
                  EditorManager.getEditorManager().getContextMenu().show(ce.getContext(), e.getComponent(),
                                                                         e.getX(), e.getY());
              }
            });
          _editors.put(ce.getGUI(), editor);
          _editorTabs.addTab(editor.getContext().getNode().getShortLabel(), ce.getGUI());
        }

        public void editorActivated(Editor editor)
        {
          IdeAction.setCurrentContext(editor.getContext());
          _editorTabs.setSelectedComponent(((CodeEditor) editor).getGUI());
          BaseTreeExplorer explorer = _explorers.get(editor);
          _structure.removeAll();
          if (explorer != null)
            _structure.add(explorer.getGUI());
          _structure.revalidate();
          _structure.repaint();
        }

        public void editorDeactivated(Editor editor)
        {
        }

        public void editorClosed(Editor editor)
        {
        }
      });
  }

  /** The structure pane of the editor (null for a file with no explorer). */
  public static BaseTreeExplorer getExplorer(Editor editor)
  {
    return _explorers.get(editor);
  }

  /** Opens the file: its node (as the Recognizer says) in its editor, with its structure pane. */
  public static Editor open(URL url) throws Exception
  {
    return EditorManager.getEditorManager().openEditor(NodeFactory.findOrCreate(url));
  }

  /** The main window: the menu bar, the editors in the middle and the dock station's sides. */
  public static JFrame showWindow()
  {
    JFrame frame = (JFrame) Ide.getMainWindow();
    MenuManager.getJMenu("Tools").add(new AbstractAction("Preferences...")
      {
        public void actionPerformed(ActionEvent e)
        {
          showPreferences();
        }
      });
    MenuManager.getJMenu("Tools").add(new AbstractAction("Audit")
      {
        public void actionPerformed(ActionEvent e)
        {
          Editor editor = EditorManager.getEditorManager().getCurrentEditor();
          if (editor != null && editor.getContext().getNode() instanceof XMLSourceNode)
            AuditWindow.show((XMLSourceNode) editor.getContext().getNode());
        }
      });
    _editorTabs.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          Editor editor = _editors.get(_editorTabs.getSelectedComponent());
          if (editor != null)
            EditorManager.getEditorManager().setCurrentEditor(editor);
        }
      });
    DockStation ds = DockStation.getDockStation();
    // the palette's tree needs a display (drag enabled), so it is docked with the window
    ds.dock(new View(new ViewId("Palette", "Palette"), "Components",
                     PaletteManager.getPaletteManager().getPaletteWindow().getGUI()), param(SwingConstants.RIGHT));
    ds.getArea(SwingConstants.LEFT).setPreferredSize(new Dimension(260, 0));
    ds.getArea(SwingConstants.RIGHT).setPreferredSize(new Dimension(320, 0));
    JPanel content = new JPanel(new BorderLayout());
    content.add(_editorTabs, BorderLayout.CENTER);
    content.add(ds.getArea(SwingConstants.LEFT), BorderLayout.WEST);
    content.add(ds.getArea(SwingConstants.RIGHT), BorderLayout.EAST);
    content.add(ds.getArea(SwingConstants.TOP), BorderLayout.NORTH);
    content.add(ds.getArea(SwingConstants.BOTTOM), BorderLayout.SOUTH);
    frame.setContentPane(content);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(1200, 800);
    frame.setVisible(true);
    return frame;
  }

  /** An Edit menu item that undoes or redoes the last command of CommandProcessor's history. */
  private static void addHistoryItem(String name, int key, final boolean undo)
  {
    MenuManager.getJMenu("Edit").add(new AbstractAction(name)
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            if (undo)
              CommandProcessor.getInstance().undo();
            else
              CommandProcessor.getInstance().redo();
          }
          catch (Exception ex)
          {
            throw new IllegalStateException(ex);
          }
        }
      }).setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
  }

  /** The preferences dialog's CSS page, on a copy of the settings' CSSOptions. */
  private static void showPreferences()
  {
    CSSOptions settings = (CSSOptions) Ide.getSettings().getData(CSSOptions.KEY_SETTINGS);
    TraversableContext tc = new TraversableContext();
    tc.put(CSSOptions.KEY_SETTINGS, settings.copyTo(null));
    _optionsPanel.onEntry(tc);
    if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), _optionsPanel, "Preferences",
                                      JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
    {
      try
      {
        _optionsPanel.onExit(tc);
      }
      catch (Exception e)
      {
        return;
      }
      ((CSSOptions) tc.find(CSSOptions.KEY_SETTINGS)).copyTo(settings);
      _optionsPanel.apply(new ApplyEvent(tc));
    }
    else
      _optionsPanel.cancel(new ApplyEvent(tc));
  }

  private static DockingParam param(int side)
  {
    DockingParam p = new DockingParam();
    p.setPosition(side);
    return p;
  }

  /** A host view docked as it is. */
  private static final class View implements Dockable
  {
    private final ViewId _id;
    private final String _title;
    private final Component _gui;

    View(ViewId id, String title, Component gui)
    {
      _id = id;
      _title = title;
      _gui = gui;
    }

    public ViewId getViewId()
    {
      return _id;
    }

    public String getTitleName()
    {
      return _title;
    }

    public Component getGUI()
    {
      return _gui;
    }
  }
}
