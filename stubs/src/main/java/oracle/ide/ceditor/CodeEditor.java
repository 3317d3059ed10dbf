/*
 * Stand-in for the host's code editor: an Editor holding a BasicEditorPane on the buffer of its context's
 * TextNode, with the plug-ins of every registered EditorPluginsFactory installed, tooltips from the
 * CEToolTipProvider list, cursor and view listeners, the registered view-selection helpers, and a
 * CodeFoldingMargin beside the text when a folding plug-in is installed.
 */
package oracle.ide.ceditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.EditorKit;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.model.Element;
import oracle.ide.model.TextNode;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeEditor extends Editor
{
    private static final List<EditorPluginsFactory> _factories = new CopyOnWriteArrayList<EditorPluginsFactory>();
    private static final List<ViewSelectionHelperFactory> _helperFactories =
        new CopyOnWriteArrayList<ViewSelectionHelperFactory>();
    private static final Map<Class, String> _nodeTypes = new HashMap<Class, String>();

    private BasicEditorPane _pane;
    private JScrollPane _gui;
    private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();
    private final List<ViewSelectionHelper> _helpers = new ArrayList<ViewSelectionHelper>();
    private final List<CEToolTipProvider> _toolTipProviders = new CopyOnWriteArrayList<CEToolTipProvider>();
    private final List<CursorListener> _cursorListeners = new CopyOnWriteArrayList<CursorListener>();
    private final List<ViewListener> _viewListeners = new CopyOnWriteArrayList<ViewListener>();
    private HelpInfo _helpInfo;

    /** One factory per class: an add-in initialized again replaces its earlier factory. */
    public static synchronized void registerFactory(EditorPluginsFactory factory)
    {
        for (EditorPluginsFactory f: _factories)
        {
            if (f.getClass() == factory.getClass())
            {
                _factories.remove(f);
            }
        }
        _factories.add(factory);
    }

    /** One factory per class, as registerFactory. */
    public static synchronized void registerViewSelectionHelperFactory(ViewSelectionHelperFactory factory)
    {
        for (ViewSelectionHelperFactory f: _helperFactories)
        {
            if (f.getClass() == factory.getClass())
            {
                _helperFactories.remove(f);
            }
        }
        _helperFactories.add(factory);
    }

    /** Registers a node class the code editor edits, with its file extension. */
    public static void registerNodeType(Class nodeClass, String extension)
    {
        synchronized (_nodeTypes)
        {
            _nodeTypes.put(nodeClass, extension);
        }
    }

    /** The context of the code editor that holds the pane, or null. */
    public static Context getContext(BasicEditorPane pane)
    {
        Object editor = pane.getClientProperty(CodeEditor.class);
        return editor instanceof CodeEditor? ((CodeEditor) editor).getContext(): null;
    }

    public static HighlightStyle createHighlightStyle(String name, String displayName, int priority, Color foreground,
                                                      Color background, int fontStyle, int underline,
                                                      Color underlineColor)
    {
        // This editor draws a style's underline alone: the other parts are not kept.
        return new HighlightStyle(underline, underlineColor);
    }

    /** Opens the editor on the context's TextNode: the pane on its buffer, then the plug-ins and helpers. */
    public void open(Context context)
    {
        setContext(context);
        context.setView(this);
        TextNode node = (TextNode) context.getNode();
        _pane = new BasicEditorPane(new BasicDocument(node.acquireTextBuffer()))
        {
            public String getToolTipText(MouseEvent e)
            {
                return CodeEditor.this.getToolTipText(e, viewToModel(e.getPoint()));
            }

            protected EditorKit createDefaultEditorKit()
            {
                return CodeFoldingMargin.createEditorKit();
            }
        };
        _pane.putClientProperty(CodeEditor.class, this);
        ToolTipManager.sharedInstance().registerComponent(_pane);
        _pane.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                for (CursorListener l: _cursorListeners)
                {
                    l.cursorUpdate(CodeEditor.this);
                }
            }
        });
        for (EditorPluginsFactory factory: _factories)
        {
            List plugins = factory.createPlugins(context);
            for (Object plugin: plugins == null? new ArrayList(): plugins)
            {
                if (plugin instanceof EditorPlugin)
                {
                    _plugins.add((EditorPlugin) plugin);
                    _pane.installPlugin((EditorPlugin) plugin);
                }
            }
        }
        for (ViewSelectionHelperFactory factory: _helperFactories)
        {
            ViewSelectionHelper helper = factory.createSelectionHelper(this);
            if (helper != null)
            {
                _helpers.add(helper);
                helper.attach(this, new CodeEditorViewSelectionSetter()
                {
                    public void setSelection(Element[] selection)
                    {
                        // The inspector and the structure pane follow the editor's selection.
                        InspectorManager inspector = InspectorManager.getInspectorManager();
                        if (_pane.isFocusOwner())
                        {
                            inspector.activate(CodeEditor.this);
                        }
                        inspector.setSelection(CodeEditor.this, selection);
                        ExplorerManager.getExplorerManager().selectionChanged(getContext(), selection);
                    }
                });
            }
        }
    }

    /** Takes the plug-ins and helpers off, tells the view listeners and lets go of the buffer. */
    public void close()
    {
        for (ViewSelectionHelper helper: _helpers)
        {
            helper.detach(this);
        }
        _helpers.clear();
        for (EditorPlugin plugin: _plugins)
        {
            _pane.deinstallPlugin(plugin);
        }
        _plugins.clear();
        fireViewEvent(2);
        ((TextNode) getContext().getNode()).releaseTextBuffer();
    }

    /** Tells the view listeners: 0 activated, 1 deactivated, 2 closed. */
    public void fireViewEvent(int kind)
    {
        ViewEvent event = new ViewEvent(this);
        for (ViewListener l: _viewListeners)
        {
            if (kind == 0)
            {
                l.viewActivated(event);
            }
            else if (kind == 1)
            {
                l.viewDeactivated(event);
            }
            else
            {
                l.viewClosed(event);
            }
        }
    }

    /** The first tooltip a provider gives for the offset, or null. */
    public String getToolTipText(MouseEvent e, int offset)
    {
        for (CEToolTipProvider provider: _toolTipProviders)
        {
            String text = provider.getToolTipText(this, e, offset);
            if (text != null)
            {
                return text;
            }
        }
        return null;
    }

    public Component getGUI()
    {
        if (_gui == null)
        {
            _gui = new JScrollPane(_pane);
            Object model = _pane.getClientProperty(CodeFoldingModel.class);
            if (model != null)
            {
                _gui.setRowHeaderView(new CodeFoldingMargin(_pane, (CodeFoldingModel) model));
            }
        }
        return _gui;
    }

    public BasicEditorPane getFocusedEditorPane()
    {
        return _pane;
    }

    public List<EditorPlugin> getPlugins()
    {
        return new ArrayList<EditorPlugin>(_plugins);
    }

    public int getCaretPosition()
    {
        return _pane.getCaretPosition();
    }

    public void addCEToolTipProvider(CEToolTipProvider provider)
    {
        _toolTipProviders.add(provider);
    }

    public void addCursorListener(CursorListener listener, boolean coalesce)
    {
        _cursorListeners.add(listener);
    }

    public void removeCursorListener(CursorListener listener)
    {
        _cursorListeners.remove(listener);
    }

    public void addViewListener(ViewListener listener)
    {
        _viewListeners.add(listener);
    }

    public void removeViewListener(ViewListener listener)
    {
        _viewListeners.remove(listener);
    }

    public HelpInfo getHelpInfo()
    {
        return _helpInfo;
    }

    public void setHelpInfo(HelpInfo helpInfo)
    {
        _helpInfo = helpInfo;
    }

    /** This editor has no toolbar of its own, so the toolbar's help is not kept. */
    public void setToolbarHelpInfo(HelpInfo helpInfo)
    {
    }
}
