/* Stand-in for the host's preferences-dialog context: the settings objects the pages edit, by key. */
package oracle.ide.panels;

import java.util.HashMap;
import java.util.Map;

public class TraversableContext
{
    private final Map<String, Object> _data = new HashMap<String, Object>();

    public Object find(String key)
    {
        return _data.get(key);
    }

    public void put(String key, Object value)
    {
        _data.put(key, value);
    }
}
