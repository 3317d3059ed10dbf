/* Stand-in for the host IDE's dependency indexer: run by the index over each file, it adds what the file
   declares and references. */
package oracle.ide.dependency.index;

import java.util.List;

import oracle.ide.index.IndexingContext;

public abstract class DependencyIndexer
{
  private List<IndexDeclaration> _declarations;
  private List<IndexReference> _references;

  /** Indexes one file, adding its declarations and references to the given lists. */
  public synchronized void index(IndexingContext context, List<IndexDeclaration> declarations,
                                 List<IndexReference> references)
  {
    _declarations = declarations;
    _references = references;
    try
    {
      indexDependencies(context);
    }
    finally
    {
      _declarations = null;
      _references = null;
    }
  }

  protected abstract void indexDependencies(IndexingContext context);

  protected void addDeclaration(IndexDeclaration declaration)
  {
    _declarations.add(declaration);
  }

  protected void addReference(IndexReference reference)
  {
    _references.add(reference);
  }
}
