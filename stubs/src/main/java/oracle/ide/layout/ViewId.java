/* Stand-in for the host IDE's view id: names a dockable view by type and name. */
package oracle.ide.layout;

public class ViewId
{
  private final String _type;
  private final String _name;

  public ViewId(String type, String name)
  {
    _type = type;
    _name = name;
  }

  public boolean equals(Object o)
  {
    return o instanceof ViewId && toString().equals(o.toString());
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    return _type + "." + _name;
  }
}
