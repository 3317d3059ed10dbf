/* Stand-in for the host IDE's preferred layout event: hands the layout of an editor kind to its listeners. */
package oracle.ide.layout;

import java.util.EventObject;

public class PreferredLayoutEvent extends EventObject
{
  public PreferredLayoutEvent(Layout layout)
  {
    super(layout);
  }

  public Layout getLayout()
  {
    return (Layout) getSource();
  }
}
