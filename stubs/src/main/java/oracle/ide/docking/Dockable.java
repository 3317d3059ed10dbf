/* Stand-in for the host IDE's dockable window: a view with an id, a title and a component to dock. */
package oracle.ide.docking;

import java.awt.Component;

import oracle.ide.layout.ViewId;

public interface Dockable
{
  ViewId getViewId();

  String getTitleName();

  Component getGUI();
}
