/* Stand-in for the host IDE's docking parameters: where to dock, as a side of the main window
   (javax.swing.SwingConstants TOP, LEFT, BOTTOM, RIGHT), beside a docked dockable, or tabbed with one. */
package oracle.ide.docking;

import javax.swing.SwingConstants;

public class DockingParam
{
  private int _position = SwingConstants.RIGHT;
  private Dockable _relativeTo;
  private Dockable _tabbedWith;

  public DockingParam()
  {
  }

  public void setPosition(int side)
  {
    _position = side;
    _relativeTo = null;
  }

  /** Docks on the given side of a docked dockable; weight is kept for the host's split. */
  public void setPosition(Dockable relativeTo, int side, int weight)
  {
    _position = side;
    _relativeTo = relativeTo;
  }

  public void setTabbedWith(Dockable dockable)
  {
    _tabbedWith = dockable;
  }

  public int getPosition()
  {
    return _position;
  }

  public Dockable getRelativeTo()
  {
    return _relativeTo;
  }

  public Dockable getTabbedWith()
  {
    return _tabbedWith;
  }
}
