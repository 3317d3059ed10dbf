/*
 * Stand-in for the host editor's insight plug-in: installed on a pane, it opens the provider's insight
 * after a trigger character is typed or on Ctrl+Space, follows typing while open, and completes the
 * chosen item.
 */
package oracle.javatools.editor.insight;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.CharacterTypedListener;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractInsight implements EditorPlugin, CharacterTypedListener
{
    public static final String SHOW_INSIGHT = "show-insight";

    private BasicEditorPane _pane;
    private InsightProvider _provider;
    private InsightData _data;

    protected abstract InsightProvider createInsightProvider();

    public boolean isInsightTriggerChar(char c)
    {
        return false;
    }

    public BasicEditorPane getEditorPane()
    {
        return _pane;
    }

    public void install(BasicEditorPane pane)
    {
        _pane = pane;
        _provider = createInsightProvider();
        pane.addCharacterTypedListener(this);
        pane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), SHOW_INSIGHT);
        pane.getActionMap().put(SHOW_INSIGHT, new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                showInsight();
            }
        });
    }

    public void deinstall(BasicEditorPane pane)
    {
        hideInsight();
        pane.removeCharacterTypedListener(this);
        pane.getActionMap().remove(SHOW_INSIGHT);
        _pane = null;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
    }

    public void characterTyped(BasicEditorPane pane, int offset, char c)
    {
        if (_data != null)
        {
            _data = _provider.updateInsightData(pane, _data);
            if (_data == null)
            {
                hideInsight();
            }
            else
            {
                _provider.getInsightView().show(pane, _data, this);
            }
        }
        if (_data == null && isInsightTriggerChar(c))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    showInsight();
                }
            });
        }
    }

    /** Asks the provider for the data at the caret and shows it; returns it (null: nothing to offer). */
    public InsightData showInsight()
    {
        if (_pane == null)
        {
            return null;
        }
        _data = _provider.getInsightData(_pane);
        if (_data == null || _data.getData() == null || _data.getData().length == 0)
        {
            hideInsight();
        }
        else
        {
            _provider.getInsightView().show(_pane, _data, this);
        }
        return _data;
    }

    public void hideInsight()
    {
        _data = null;
        if (_provider != null)
        {
            _provider.getInsightView().hide();
        }
    }

    /** Completes the chosen item; when the data asks for it, insight opens again. */
    public void complete(Object item)
    {
        InsightData data = _data;
        hideInsight();
        if (data != null && data.complete(item))
        {
            showInsight();
        }
    }
}
