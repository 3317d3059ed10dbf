/* Stand-in for the host IDE's menu bar: the Swing menu bar of the main window; its items run their
   IdeAction's controllers on the current context, and items are kept in the order of their sections. */
package oracle.ide.controller;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class Menubar extends JMenuBar
{
  private static final String SECTION = "Menubar.section";

  /** A menu item for the action: choosing it runs the action's controllers. */
  public JMenuItem createMenuItem(IdeAction action)
  {
    JMenuItem item = new JMenuItem(action);
    item.putClientProperty(IdeAction.class, action);
    return item;
  }

  /** Adds the item to the menu after the items of the same or a lower section. */
  public JMenuItem add(JMenuItem item, JMenu menu, float section)
  {
    item.putClientProperty(SECTION, section);
    int i = 0;
    for (Component c : menu.getMenuComponents())
    {
      Object s = c instanceof JMenuItem ? ((JMenuItem) c).getClientProperty(SECTION) : null;
      if (s instanceof Float && (Float) s > section)
        break;
      i++;
    }
    return (JMenuItem) menu.add(item, i);
  }

  /** The top-level menu with the label, created at the end of the bar when missing. */
  public JMenu getMenu(String label)
  {
    for (int i = 0; i < getMenuCount(); i++)
      if (getMenu(i) != null && label.equals(getMenu(i).getText()))
        return getMenu(i);
    final JMenu menu = new JMenu(label);
    // before the menu opens, the controllers enable its actions for the current context
    menu.addMenuListener(new MenuListener()
      {
        public void menuSelected(MenuEvent e)
        {
          for (Component c : menu.getMenuComponents())
          {
            Object a = c instanceof JMenuItem ? ((JMenuItem) c).getClientProperty(IdeAction.class) : null;
            if (a != null)
              ((IdeAction) a).updateAction(IdeAction.getCurrentContext());
          }
        }

        public void menuDeselected(MenuEvent e)
        {
        }

        public void menuCanceled(MenuEvent e)
        {
        }
      });
    add(menu);
    return menu;
  }
}
