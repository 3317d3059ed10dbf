/* Stand-in for the host IDE's menu constants: the sections of the main menus, in menu order. */
package oracle.ide.controller;

public interface MenuConstants
{
  String MENU_FILE = "File";
  String MENU_VIEW = "View";
  String MENU_TOOLS = "Tools";

  float SECTION_VIEW_ALPHABETIZED_VIEWS = 2.0f;
}
