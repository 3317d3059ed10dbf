/* Stand-in for the host IDE's dock station: holds the registered DockableFactories and docks Dockables
   as tabs into the side areas of the main window; a layout's "Layout.<key>" = "true" shows the
   dockable of the factory registered under <key>. */
package oracle.ide.docking;

import java.awt.GridLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;

public class DockStation
{
  private static final DockStation _instance = new DockStation();

  private final Map<String, DockableFactory> _factories = new LinkedHashMap<String, DockableFactory>();
  private final Map<Dockable, JTabbedPane> _docked = new LinkedHashMap<Dockable, JTabbedPane>();
  private final Map<Integer, JPanel> _areas = new HashMap<Integer, JPanel>();

  public static DockStation getDockStation()
  {
    return _instance;
  }

  public void registerDockableFactory(String key, DockableFactory factory)
  {
    _factories.put(key, factory);
  }

  public DockableFactory getDockableFactory(String key)
  {
    return _factories.get(key);
  }

  /** The docked dockable with the view id, or null. */
  public Dockable findDockable(ViewId id)
  {
    for (Dockable d : _docked.keySet())
      if (d.getViewId() != null && d.getViewId().equals(id))
        return d;
    return null;
  }

  /** Docks the dockable as a tab: with the param's tabbed-with or relative dockable if that is
   *  docked, else in a new tab group on the param's side. */
  public void dock(Dockable dockable, DockingParam param)
  {
    JTabbedPane tabs = _docked.get(dockable);
    if (tabs == null)
    {
      tabs = _docked.get(param.getTabbedWith());
      if (tabs == null)
        tabs = _docked.get(param.getRelativeTo());
      if (tabs == null)
      {
        tabs = new JTabbedPane();
        getArea(param.getPosition()).add(tabs);
      }
      tabs.addTab(dockable.getTitleName(), dockable.getGUI());
      _docked.put(dockable, tabs);
      getArea(param.getPosition()).setVisible(true);
    }
    tabs.setSelectedComponent(dockable.getGUI());
  }

  public boolean isDocked(Dockable dockable)
  {
    return _docked.containsKey(dockable);
  }

  /** The tab group holding the docked dockable, or null. */
  public JTabbedPane getTabs(Dockable dockable)
  {
    return _docked.get(dockable);
  }

  /** Shows the dockable: one not docked yet is installed by the factory that hands it out (or
   *  docked on the right), then its tab is selected. Hiding removes its tab. */
  public void setDockableVisible(Dockable dockable, boolean visible)
  {
    if (visible)
    {
      for (DockableFactory f : _factories.values())
        if (!isDocked(dockable) && f.getDockable(dockable.getViewId()) == dockable)
          f.install();
      dock(dockable, new DockingParam());
    }
    else if (isDocked(dockable))
    {
      _docked.remove(dockable).remove(dockable.getGUI());
    }
  }

  /** Applies a layout: the dockable of each factory whose key the layout shows is made visible. */
  public void activateLayout(Layout layout)
  {
    for (Map.Entry<String, DockableFactory> e : _factories.entrySet())
      if (Boolean.parseBoolean(layout.getProperty("Layout." + e.getKey())))
      {
        Dockable d = e.getValue().getDockable(null);
        if (d != null)
          setDockableVisible(d, true);
      }
  }

  /** The panel of the main window's side (SwingConstants TOP, LEFT, BOTTOM, RIGHT) holding its
   *  tab groups; hidden while empty. */
  public synchronized JPanel getArea(int side)
  {
    JPanel area = _areas.get(side);
    if (area == null)
    {
      boolean row = side == SwingConstants.TOP || side == SwingConstants.BOTTOM;
      area = new JPanel(new GridLayout(row ? 1 : 0, row ? 0 : 1));
      area.setVisible(false);
      _areas.put(side, area);
    }
    return area;
  }
}
