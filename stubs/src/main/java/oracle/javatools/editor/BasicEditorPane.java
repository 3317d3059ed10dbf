/*
 * Stand-in for the host's code editor pane: a JEditorPane on a BasicDocument. Plug-ins are installed and
 * told of editor property changes; the named actions ("insert-break" = Enter, "toggle-java-comments" =
 * Ctrl+/) run between the action hooks and post invokers; typed keys reach the CharacterTypedListeners;
 * each action or typed key is one undoable edit, a command in CommandProcessor's history (Ctrl+Z / Ctrl+Y).
 */
package oracle.javatools.editor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;
import javax.swing.undo.UndoableEdit;

import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BasicEditorPane extends JEditorPane
{
    public static final String INSERT_BREAK = DefaultEditorKit.insertBreakAction;
    public static final String TOGGLE_COMMENTS = "toggle-java-comments";

    private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();
    private final List<ActionHookInvoker> _hooks = new CopyOnWriteArrayList<ActionHookInvoker>();
    private final List<ActionPostInvoker> _postInvokers = new CopyOnWriteArrayList<ActionPostInvoker>();
    private final List<CharacterTypedListener> _typedListeners = new CopyOnWriteArrayList<CharacterTypedListener>();
    private int _editDepth;

    public BasicEditorPane(BasicDocument document)
    {
        setDocument(document);
        // The caret follows buffer edits made on any thread (the model edits the buffer too).
        ((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        hookAction(INSERT_BREAK, getActionMap().get(INSERT_BREAK));
        hookAction(TOGGLE_COMMENTS, null);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK), TOGGLE_COMMENTS);
        final Action typed = getKeymap().getDefaultAction();
        Keymap keymap = addKeymap(null, getKeymap());
        keymap.setDefaultAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                String text = e.getActionCommand();
                int length = getDocument().getLength();
                beginEdit(null);
                try
                {
                    typed.actionPerformed(e);
                }
                finally
                {
                    endEdit();
                }
                // Only a key that put its character in is told (not Enter's key-typed event).
                if (text != null && text.length() == 1 && getDocument().getLength() != length)
                {
                    for (CharacterTypedListener l: _typedListeners)
                    {
                        l.characterTyped(BasicEditorPane.this, getCaretPosition() - 1, text.charAt(0));
                    }
                }
            }
        });
        setKeymap(keymap);
        getActionMap().put("undo", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    CommandProcessor.getInstance().undo();
                }
                catch (Exception ex)
                {
                    throw new IllegalStateException(ex);
                }
            }
        });
        getActionMap().put("redo", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    CommandProcessor.getInstance().redo();
                }
                catch (Exception ex)
                {
                    throw new IllegalStateException(ex);
                }
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
    }

    /** Puts the named action in the action map, run between the hooks and the post invokers. */
    private void hookAction(final String key, final Action action)
    {
        getActionMap().put(key, new AbstractAction(key)
        {
            public void actionPerformed(ActionEvent e)
            {
                beginEdit(null);
                try
                {
                    boolean handled = false;
                    for (ActionHookInvoker hook: _hooks)
                    {
                        handled |= hook.invokeAction(key);
                    }
                    if (!handled && action != null)
                    {
                        action.actionPerformed(e);
                    }
                    for (ActionPostInvoker post: _postInvokers)
                    {
                        post.invokedAction(key);
                    }
                }
                finally
                {
                    endEdit();
                }
            }
        });
    }

    public BasicDocument getBasicDocument()
    {
        return (BasicDocument) getDocument();
    }

    // ------------------------------------------------------------------ plug-ins

    public void installPlugin(EditorPlugin plugin)
    {
        _plugins.add(plugin);
        plugin.install(this);
        EditorProperties.getProperties().addPropertyChangeListener(plugin);
    }

    public void deinstallPlugin(EditorPlugin plugin)
    {
        if (_plugins.remove(plugin))
        {
            EditorProperties.getProperties().removePropertyChangeListener(plugin);
            plugin.deinstall(this);
        }
    }

    public void addActionHookInvoker(ActionHookInvoker hook)
    {
        _hooks.add(hook);
    }

    public void removeActionHookInvoker(ActionHookInvoker hook)
    {
        _hooks.remove(hook);
    }

    public void addActionPostInvoker(ActionPostInvoker post)
    {
        _postInvokers.add(post);
    }

    public void removeActionPostInvoker(ActionPostInvoker post)
    {
        _postInvokers.remove(post);
    }

    public void addCharacterTypedListener(CharacterTypedListener listener)
    {
        _typedListeners.add(listener);
    }

    public void removeCharacterTypedListener(CharacterTypedListener listener)
    {
        _typedListeners.remove(listener);
    }

    // ------------------------------------------------------------------ edits

    /** Edits up to the matching endEdit are one undoable edit; the calls may nest. */
    public void beginEdit(EditDescriptor descriptor)
    {
        if (_editDepth++ == 0)
        {
            getBasicDocument().getTextBuffer().beginEdit();
        }
    }

    public void endEdit()
    {
        if (--_editDepth == 0)
        {
            final UndoableEdit edit = getBasicDocument().getTextBuffer().endEdit();
            if (edit != null)
            {
                // One history with the host's commands: the edit is done, so doit redoes it only after an undo.
                try
                {
                    CommandProcessor.getInstance().invoke(new Command(0, Command.NORMAL, edit.getPresentationName())
                    {
                        public int doit()
                        {
                            if (edit.canRedo())
                            {
                                edit.redo();
                            }
                            return OK;
                        }

                        public int undo()
                        {
                            edit.undo();
                            return OK;
                        }
                    });
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException
    {
        getDocument().insertString(offset, text, attrs);
    }

    public void remove(int offset, int length) throws BadLocationException
    {
        getDocument().remove(offset, length);
    }

    // ------------------------------------------------------------------ lines (0-based)

    public int getLineFromOffset(int offset)
    {
        return getBasicDocument().getLineFromOffset(offset);
    }

    public int getLineStartOffset(int line)
    {
        return getBasicDocument().getLineStartOffset(line);
    }

    /** Just after the line's newline; for the last line, the text length. */
    public int getLineEndOffset(int line)
    {
        return getBasicDocument().getLineEndOffset(line);
    }

    public int getLineCount()
    {
        return getBasicDocument().getLineCount();
    }

    // ------------------------------------------------------------------ properties and highlights

    public Object getProperty(Object key)
    {
        return getClientProperty(key);
    }

    public void putProperty(Object key, Object value)
    {
        putClientProperty(key, value);
    }

    public HighlightLayer createHighlightLayer()
    {
        return new HighlightLayer(this);
    }

    public void destroyHighlightLayer(HighlightLayer layer)
    {
        layer.removeAllHighlights();
    }
}
