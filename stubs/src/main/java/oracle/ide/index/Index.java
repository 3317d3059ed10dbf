/* Stand-in for the host IDE's index of a project: before each query it (re)runs the registered indexers
   over the files whose text changed (the open buffer's text, else the file's), then answers the query. */
package oracle.ide.index;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.dependency.index.DependencyIndexer;
import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.dependency.index.IndexReference;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.BasicTextBuffer;

public class Index
{
  private final IndexManager _manager;
  private final Project _project;
  private final ContentSet _contentSet;
  private final Map<String, FileEntry> _files = new LinkedHashMap<String, FileEntry>();

  Index(IndexManager manager, Project project, ContentSet contentSet)
  {
    _manager = manager;
    _project = project;
    _contentSet = contentSet;
  }

  /**
   * Gives each result of the criteria to the callback, then calls done: the files with one of the
   * FILE_EXTENSION extensions (URL), the declarations with the DECLARATION_ID (IndexDeclaration), the
   * references with the REFERENCE_ID (IndexReference), in the project's file order.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> void query(QueryCriteria criteria, ResultCallback<T> callback)
  {
    update();
    String extensions = criteria.get(QueryCriteria.FILE_EXTENSION);
    String declarationId = criteria.get(QueryCriteria.DECLARATION_ID);
    String referenceId = criteria.get(QueryCriteria.REFERENCE_ID);
    for (FileEntry file : _files.values())
    {
      if (extensions != null && hasExtension(file.url, extensions))
        callback.result((T) file.url);
      if (declarationId != null)
        for (IndexDeclaration d : file.declarations)
          if (declarationId.equals(d.getId()))
            callback.result((T) d);
      if (referenceId != null)
        for (IndexReference r : file.references)
          if (referenceId.equals(r.getId()))
            callback.result((T) r);
    }
    callback.done();
  }

  /** The manager keeps the index for the project's life; there is nothing to free. */
  public void release()
  {
  }

  private static boolean hasExtension(URL url, String extensions)
  {
    String suffix = URLFileSystem.getSuffix(url);
    for (String ext : extensions.split("\\|"))
      if (!ext.isEmpty() && suffix.equalsIgnoreCase(ext.startsWith(".") ? ext : "." + ext))
        return true;
    return false;
  }

  private void update()
  {
    List<DependencyIndexer> indexers = _manager.getIndexers();
    Map<String, FileEntry> old = new LinkedHashMap<String, FileEntry>(_files);
    _files.clear();
    for (URL url : _project.getURLs())
    {
      if (_contentSet != null && !_contentSet.contains(url))
        continue;
      String key = url.toExternalForm();
      String text = readText(url);
      FileEntry entry = old.get(key);
      if (entry == null || !entry.text.equals(text) || !entry.indexers.equals(indexers))
      {
        entry = new FileEntry(url, text, indexers);
        IndexingContext context = new IndexingContext(url, new BasicTextBuffer(text));
        for (DependencyIndexer indexer : indexers)
          indexer.index(context, entry.declarations, entry.references);
      }
      _files.put(key, entry);
    }
  }

  private static String readText(URL url)
  {
    try
    {
      Node node = NodeFactory.find(url);
      Reader reader = node instanceof TextNode ? ((TextNode) node).getReader() : new TextNode(url).getReader();
      try
      {
        StringBuilder text = new StringBuilder();
        char[] chars = new char[8192];
        for (int n; (n = reader.read(chars)) > 0; )
          text.append(chars, 0, n);
        return text.toString();
      }
      finally
      {
        reader.close();
      }
    }
    catch (IOException e)
    {
      return "";
    }
  }

  private static final class FileEntry
  {
    final URL url;
    final String text;
    final List<DependencyIndexer> indexers;
    final List<IndexDeclaration> declarations = new ArrayList<IndexDeclaration>();
    final List<IndexReference> references = new ArrayList<IndexReference>();

    FileEntry(URL url, String text, List<DependencyIndexer> indexers)
    {
      this.url = url;
      this.text = text;
      this.indexers = indexers;
    }
  }
}
