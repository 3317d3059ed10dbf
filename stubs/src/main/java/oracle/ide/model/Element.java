/* Stand-in for the host's Element: anything shown in a tree or list (labels, icon, children). */
package oracle.ide.model;

import java.util.Iterator;

import javax.swing.Icon;

public interface Element
{
    String getShortLabel();

    String getLongLabel();

    String getToolTipText();

    Icon getIcon();

    Object getData();

    Attributes getAttributes();

    boolean mayHaveChildren();

    Iterator getChildren();
}
