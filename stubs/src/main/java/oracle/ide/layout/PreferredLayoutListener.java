/* Stand-in for the host IDE's preferred layout listener: sets up (once) and activates a layout. */
package oracle.ide.layout;

import java.util.EventListener;

public interface PreferredLayoutListener extends EventListener
{
  void onInitializeLayout(PreferredLayoutEvent e);

  void onPreferredLayoutActivate(PreferredLayoutEvent e);
}
