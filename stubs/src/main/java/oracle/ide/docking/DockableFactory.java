/* Stand-in for the host IDE's dockable factory: docks its dockable (install) and hands it out by view id. */
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory
{
  void install();

  Dockable getDockable(ViewId id);
}
