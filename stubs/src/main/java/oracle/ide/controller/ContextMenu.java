/* Stand-in for the host IDE's context menu: a Swing popup whose listeners (per element class or for all)
   add the items for a Context; each item runs its IdeAction's controllers on that Context. */
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.Context;

public class ContextMenu
{
  private final List<ContextMenuListener> _listeners = new ArrayList<ContextMenuListener>();
  private final List<Class> _classes = new ArrayList<Class>();
  private final JPopupMenu _popup = new JPopupMenu();
  private Context _context;
  private List<ContextMenuListener> _shown = new ArrayList<ContextMenuListener>();

  public void addContextMenuListener(ContextMenuListener listener)
  {
    addContextMenuListener(listener, null);
  }

  /** Registers the listener for contexts whose element is an instance of elementClass (null: all). */
  public void addContextMenuListener(ContextMenuListener listener, Class elementClass)
  {
    _listeners.add(listener);
    _classes.add(elementClass);
  }

  public Context getContext()
  {
    return _context;
  }

  /** A menu item that runs the action's controllers on this menu's context. */
  public JMenuItem createMenuItem(final IdeAction action)
  {
    JMenuItem item = new JMenuItem((String) action.getValue(Action.NAME));
    Object mnemonic = action.getValue(Action.MNEMONIC_KEY);
    if (mnemonic instanceof Integer)
      item.setMnemonic((Integer) mnemonic);
    item.putClientProperty(IdeAction.class, action);
    item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          action.performAction(_context);
        }
      });
    return item;
  }

  public void add(JMenuItem item)
  {
    _popup.add(item);
  }

  /** Builds the popup for the context: the matching listeners add their items, then the
   *  controllers enable them. */
  public JPopupMenu prepare(Context context)
  {
    hide();
    _context = context;
    _popup.removeAll();
    _shown = matching(context);
    for (ContextMenuListener l : _shown)
      l.menuWillShow(this);
    for (Component c : _popup.getComponents())
      if (c instanceof JMenuItem)
      {
        IdeAction action = (IdeAction) ((JMenuItem) c).getClientProperty(IdeAction.class);
        if (action != null)
        {
          action.updateAction(context);
          ((JMenuItem) c).setEnabled(action.isEnabled());
        }
      }
    return _popup;
  }

  /** Builds the popup for the context and shows it on the invoker. */
  public void show(Context context, Component invoker, int x, int y)
  {
    prepare(context).show(invoker, x, y);
  }

  public void hide()
  {
    for (ContextMenuListener l : _shown)
      l.menuWillHide(this);
    _shown = new ArrayList<ContextMenuListener>();
    _popup.setVisible(false);
  }

  /** The default action (double click, Enter): the first matching listener that handles it. */
  public boolean handleDefaultAction(Context context)
  {
    for (ContextMenuListener l : matching(context))
      if (l.handleDefaultAction(context))
        return true;
    return false;
  }

  private List<ContextMenuListener> matching(Context context)
  {
    Object element = context == null ? null : context.getElement();
    if (element == null && context != null)
      element = context.getNode();
    Set<ContextMenuListener> result = new LinkedHashSet<ContextMenuListener>();
    for (int i = 0; i < _listeners.size(); i++)
    {
      Class c = _classes.get(i);
      if (c == null || c.isInstance(element))
        result.add(_listeners.get(i));
    }
    return new ArrayList<ContextMenuListener>(result);
  }
}
