/* Stand-in for the host IDE's menu constants: the sections of the main menus, in menu order. */
package oracle.ide.controller;

public interface MenuConstants
{
  float SECTION_VIEW_ALPHABETIZED_VIEWS = 2.0f;
}
