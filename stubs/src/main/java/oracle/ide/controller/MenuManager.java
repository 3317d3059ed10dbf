/* Stand-in for the host IDE's menu manager: finds the main window's menus by label. */
package oracle.ide.controller;

import javax.swing.JMenu;

import oracle.ide.Ide;

public class MenuManager
{
  public static JMenu getJMenu(String label)
  {
    return Ide.getMenubar().getMenu(label);
  }
}
