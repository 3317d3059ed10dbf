/*
 * Stand-in for the host IDE's static entry points: command ids, the main window, the settings and
 * the active project.
 */
package oracle.ide;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import oracle.ide.config.DocumentExtensions;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Menubar;
import oracle.ide.model.Project;

public class Ide
{
    private static final Map<String, Integer> _cmdIds = new HashMap<String, Integer>();
    private static Frame _mainWindow;
    private static Menubar _menubar;
    private static IdeSettings _settings;
    private static Project _activeProject;

    /** The id of the named command, a new one (counting from 1) the first time. */
    public static synchronized int findOrCreateCmdID(String name)
    {
        return _cmdIds.computeIfAbsent(name, k -> _cmdIds.size() + 1);
    }

    /** The host's main window, made (not shown) on the first call; null when there is no display. */
    public static synchronized Frame getMainWindow()
    {
        if (_mainWindow == null && !GraphicsEnvironment.isHeadless())
        {
            JFrame frame = new JFrame("CSS Editor");
            frame.setJMenuBar(getMenubar());
            _mainWindow = frame;
        }
        return _mainWindow;
    }

    /** The main window's menu bar (made headless-safe, before the window). */
    public static synchronized Menubar getMenubar()
    {
        if (_menubar == null)
        {
            _menubar = new Menubar();
        }
        return _menubar;
    }

    /** The settings; "document-extensions-options" holds the DocumentExtensions. */
    public static synchronized IdeSettings getSettings()
    {
        if (_settings == null)
        {
            _settings = new IdeSettings();
            _settings.putData("document-extensions-options", new DocumentExtensions());
        }
        return _settings;
    }

    public static synchronized Project getActiveProject()
    {
        return _activeProject;
    }

    public static synchronized void setActiveProject(Project project)
    {
        _activeProject = project;
    }
}
