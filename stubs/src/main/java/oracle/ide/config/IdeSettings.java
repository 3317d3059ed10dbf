/* Stand-in for the host's IdeSettings: the IDE's settings objects by name. */
package oracle.ide.config;

import java.util.HashMap;
import java.util.Map;

public class IdeSettings
{
    private final Map<String, Object> _data = new HashMap<String, Object>();

    public synchronized boolean hasData(String key)
    {
        return _data.containsKey(key);
    }

    public synchronized Object getData(String key)
    {
        return _data.get(key);
    }

    public synchronized void putData(String key, Object data)
    {
        _data.put(key, data);
    }
}
