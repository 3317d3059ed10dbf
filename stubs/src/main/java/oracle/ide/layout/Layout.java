/* Stand-in for the host IDE's window layout: a named set of string properties (which views to show). */
package oracle.ide.layout;

import java.util.LinkedHashMap;
import java.util.Map;

public class Layout
{
  private final String _name;
  private final Map<String, String> _properties = new LinkedHashMap<String, String>();

  public Layout(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setProperty(String key, String value)
  {
    _properties.put(key, value);
  }

  public String getProperty(String key)
  {
    return _properties.get(key);
  }
}
