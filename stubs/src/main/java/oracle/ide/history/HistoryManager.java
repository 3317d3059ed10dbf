/* Stand-in for the host IDE's local history: which historian class keeps the history of which node class. */
package oracle.ide.history;

import java.util.LinkedHashMap;
import java.util.Map;

public class HistoryManager
{
  private static final HistoryManager _instance = new HistoryManager();
  private final Map<Class, Class> _historians = new LinkedHashMap<Class, Class>();

  public static HistoryManager getHistoryManager()
  {
    return _instance;
  }

  public void registerHistorian(Class historianClass, Class nodeClass)
  {
    _historians.put(nodeClass, historianClass);
  }

  /** The historian class registered for the node class or its nearest superclass, or null. */
  public Class getHistorian(Class nodeClass)
  {
    for (Class c = nodeClass; c != null; c = c.getSuperclass())
      if (_historians.containsKey(c))
        return _historians.get(c);
    return null;
  }
}
