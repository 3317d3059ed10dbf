/*
 * Stand-in for the host's editor manager: opens the editor of the add-in registered for a node's class,
 * keeps the current editor, tells EditorListeners, applies the preferred layouts registered for the node
 * and editor classes, and holds the editor context menu.
 */
package oracle.ide.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.docking.DockStation;
import oracle.ide.layout.Layout;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Node;

public class EditorManager
{
    private static final EditorManager _manager = new EditorManager();

    private final Map<Class, EditorAddin> _addins = new LinkedHashMap<Class, EditorAddin>();
    private final List<EditorListener> _listeners = new CopyOnWriteArrayList<EditorListener>();
    private final List<Object[]> _layoutListeners = new ArrayList<Object[]>();
    private final Map<String, Layout> _layouts = new LinkedHashMap<String, Layout>();
    private final List<Editor> _editors = new ArrayList<Editor>();
    private final ContextMenu _contextMenu = new ContextMenu();
    private Editor _current;

    public static EditorManager getEditorManager()
    {
        return _manager;
    }

    public synchronized void register(EditorAddin addin, Class[] nodeTypes)
    {
        for (Class type: nodeTypes)
        {
            _addins.put(type, addin);
        }
    }

    /** The add-in registered for the node's class (or its nearest superclass), or null. */
    private synchronized EditorAddin getEditorAddin(Class nodeClass)
    {
        for (Class c = nodeClass; c != null; c = c.getSuperclass())
        {
            if (_addins.containsKey(c))
            {
                return _addins.get(c);
            }
        }
        return null;
    }

    public synchronized void registerPreferredLayoutListener(Class nodeType, Class editorClass, String layoutBaseName,
                                                             PreferredLayoutListener listener)
    {
        _layoutListeners.add(new Object[] { nodeType, editorClass, layoutBaseName, listener });
    }

    /** The layout of that base name, once an editor brought it up; null before. */
    public synchronized Layout getLayout(String layoutBaseName)
    {
        return _layouts.get(layoutBaseName);
    }

    /**
     * Opens an editor on the node (the registered add-in's editor class; a CodeEditor when none is
     * registered), makes it current and tells the listeners; an editor already open on it is activated.
     */
    public Editor openEditor(Node node)
    {
        for (Editor editor: getEditors())
        {
            if (editor.getContext().getNode() == node)
            {
                setCurrentEditor(editor);
                return editor;
            }
        }
        EditorAddin addin = getEditorAddin(node.getClass());
        Class editorClass = addin != null? addin.getEditorClass(): CodeEditor.class;
        Editor editor;
        try
        {
            editor = (Editor) editorClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        Context context = new Context(node);
        if (editor instanceof CodeEditor)
        {
            ((CodeEditor) editor).open(context);
        }
        else
        {
            editor.setContext(context);
            context.setView(editor);
        }
        synchronized (this)
        {
            _editors.add(editor);
        }
        applyLayouts(node.getClass(), editorClass);
        for (EditorListener l: _listeners)
        {
            l.editorOpened(editor);
        }
        setCurrentEditor(editor);
        return editor;
    }

    private void applyLayouts(Class nodeClass, Class editorClass)
    {
        List<Object[]> matching = new ArrayList<Object[]>();
        synchronized (this)
        {
            for (Object[] entry: _layoutListeners)
            {
                if (((Class) entry[0]).isAssignableFrom(nodeClass) && ((Class) entry[1]).isAssignableFrom(editorClass))
                {
                    matching.add(entry);
                }
            }
        }
        for (Object[] entry: matching)
        {
            String name = (String) entry[2];
            PreferredLayoutListener listener = (PreferredLayoutListener) entry[3];
            Layout layout;
            boolean isNew;
            synchronized (this)
            {
                layout = _layouts.get(name);
                isNew = layout == null;
                if (isNew)
                {
                    layout = new Layout(name);
                    _layouts.put(name, layout);
                }
            }
            if (isNew)
            {
                listener.onInitializeLayout(new PreferredLayoutEvent(layout));
            }
            listener.onPreferredLayoutActivate(new PreferredLayoutEvent(layout));
            DockStation.getDockStation().activateLayout(layout);
        }
    }

    public void closeEditor(Editor editor)
    {
        synchronized (this)
        {
            if (!_editors.remove(editor))
            {
                return;
            }
        }
        if (_current == editor)
        {
            setCurrentEditor(null);
        }
        if (editor instanceof CodeEditor)
        {
            ((CodeEditor) editor).close();
        }
        for (EditorListener l: _listeners)
        {
            l.editorClosed(editor);
        }
    }

    public synchronized List<Editor> getEditors()
    {
        return new ArrayList<Editor>(_editors);
    }

    public Editor getCurrentEditor()
    {
        return _current;
    }

    /** Deactivates the current editor and activates the given one (null: none). */
    public void setCurrentEditor(Editor editor)
    {
        Editor old = _current;
        if (old == editor)
        {
            return;
        }
        _current = editor;
        if (old != null)
        {
            for (EditorListener l: _listeners)
            {
                l.editorDeactivated(old);
            }
            if (old instanceof CodeEditor)
            {
                ((CodeEditor) old).fireViewEvent(1);
            }
        }
        if (editor != null)
        {
            for (EditorListener l: _listeners)
            {
                l.editorActivated(editor);
            }
            if (editor instanceof CodeEditor)
            {
                ((CodeEditor) editor).fireViewEvent(0);
            }
        }
    }

    public void addEditorListener(EditorListener listener)
    {
        _listeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener)
    {
        _listeners.remove(listener);
    }

    public ContextMenu getContextMenu()
    {
        return _contextMenu;
    }
}
