/* Stand-in for the host IDE's index manager: the registered dependency indexers, and one index per project
   (and content set) that runs them over the project's files. */
package oracle.ide.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.dependency.index.DependencyIndexer;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;

public class IndexManager
{
  private static final IndexManager _manager = new IndexManager();

  private final List<DependencyIndexer> _indexers = new ArrayList<DependencyIndexer>();
  private final Map<Project, Map<String, Index>> _indexes = new HashMap<Project, Map<String, Index>>();

  public static IndexManager getIndexManager()
  {
    return _manager;
  }

  /** The host's manifest hook: the indexer is run over every file of every index from now on. */
  public synchronized void registerIndexer(DependencyIndexer indexer)
  {
    _indexers.add(indexer);
  }

  synchronized List<DependencyIndexer> getIndexers()
  {
    return new ArrayList<DependencyIndexer>(_indexers);
  }

  /** The index of all the project's files. */
  public Index getIndex(Project project)
  {
    return getIndex(project, null);
  }

  /** The index of the project's files in the content set (all of them if it is null). */
  public synchronized Index getIndex(Project project, ContentSet contentSet)
  {
    Map<String, Index> indexes = _indexes.get(project);
    if (indexes == null)
    {
      indexes = new HashMap<String, Index>();
      _indexes.put(project, indexes);
    }
    // content sets are told apart by their root
    String root = contentSet == null ? null : contentSet.getRootDirectory().toExternalForm();
    Index index = indexes.get(root);
    if (index == null)
    {
      index = new Index(this, project, contentSet);
      indexes.put(root, index);
    }
    return index;
  }
}
