/*
 * Stand-in for the host editor's list insight view: a popup list at the caret. The pane keeps the focus:
 * while the list shows, Up and Down move in it, Enter (or a double click) completes the chosen item and
 * Escape closes it; typing goes on in the pane.
 */
package oracle.javatools.editor.insight;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;

public class ListInsightView implements InsightView
{
    private static final KeyStroke[] KEYS = { KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0) };

    private final JList _list = new JList();
    private final JPopupMenu _popup = new JPopupMenu();
    private BasicEditorPane _pane;
    private InputMap _paneKeys;
    private AbstractInsight _session;

    public ListInsightView()
    {
        _list.setFocusable(false);
        _popup.setFocusable(false);
        _popup.add(new JScrollPane(_list));
        _list.setVisibleRowCount(10);
        _list.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    choose();
                }
            }
        });
    }

    private void choose()
    {
        Object item = _list.getSelectedValue();
        AbstractInsight session = _session;
        hide();
        if (item != null && session != null)
        {
            session.complete(item);
        }
    }

    private void move(int delta)
    {
        int index = Math.max(0, Math.min(_list.getModel().getSize() - 1, _list.getSelectedIndex() + delta));
        _list.setSelectedIndex(index);
        _list.ensureIndexIsVisible(index);
    }

    public void show(BasicEditorPane pane, InsightData data, AbstractInsight session)
    {
        if (!pane.isShowing())
        {
            return;
        }
        _session = session;
        _list.setListData(data.getData());
        _list.setSelectedIndex(0);
        if (!_popup.isVisible())
        {
            try
            {
                Rectangle r = pane.modelToView(pane.getCaretPosition());
                _popup.show(pane, r == null? 0: r.x, r == null? 0: r.y + r.height);
            }
            catch (BadLocationException e)
            {
                return;
            }
            _pane = pane;
            _paneKeys = pane.getInputMap();
            InputMap keys = new InputMap();
            keys.setParent(_paneKeys);
            String[] names = { "insight-up", "insight-down", "insight-choose", "insight-close" };
            for (int i = 0; i < KEYS.length; i++)
            {
                keys.put(KEYS[i], names[i]);
            }
            pane.setInputMap(BasicEditorPane.WHEN_FOCUSED, keys);
            pane.getActionMap().put(names[0], new Key(-1));
            pane.getActionMap().put(names[1], new Key(1));
            pane.getActionMap().put(names[2], new Key(0));
            pane.getActionMap().put(names[3], new Key(2));
        }
        _popup.pack();
    }

    public void hide()
    {
        _session = null;
        _popup.setVisible(false);
        if (_pane != null)
        {
            _pane.setInputMap(BasicEditorPane.WHEN_FOCUSED, _paneKeys);
            _pane = null;
        }
    }

    public boolean isShowing()
    {
        return _popup.isVisible();
    }

    /** A key while the list shows: -1 / 1 move, 0 chooses, 2 closes. */
    private final class Key extends AbstractAction
    {
        private final int _kind;

        Key(int kind)
        {
            _kind = kind;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (_kind == 0)
            {
                choose();
            }
            else if (_kind == 2 && _session != null)
            {
                _session.hideInsight();
            }
            else
            {
                move(_kind);
            }
        }
    }
}
