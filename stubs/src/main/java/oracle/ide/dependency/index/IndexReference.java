/* Stand-in for the host IDE's index reference: a use, in a file, of a thing declared elsewhere, by its id, URL and span. */
package oracle.ide.dependency.index;

import oracle.ide.index.IndexingContext;

public class IndexReference extends IndexDeclaration
{
  public IndexReference(String id, IndexingContext context, int startOffset, int endOffset)
  {
    super(id, context, startOffset, endOffset);
  }
}
