/* Stand-in for the host IDE's index query: named criteria; Index.query answers the ones it knows. */
package oracle.ide.index;

import java.util.HashMap;
import java.util.Map;

public class QueryCriteria
{
  /** The project's files whose extension is one of these, '|'-separated (".css", "css|less"). */
  public static final String FILE_EXTENSION = "file.extension";
  /** The declarations (IndexDeclaration) that have this id. */
  public static final String DECLARATION_ID = "declaration.id";
  /** The references (IndexReference) that have this id. */
  public static final String REFERENCE_ID = "reference.id";

  private final Map<String, String> _criteria = new HashMap<String, String>();

  public String put(String name, String value)
  {
    return _criteria.put(name, value);
  }

  public String get(String name)
  {
    return _criteria.get(name);
  }
}
