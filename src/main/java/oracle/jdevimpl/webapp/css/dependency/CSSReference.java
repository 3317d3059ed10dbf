package oracle.jdevimpl.webapp.css.dependency;

import oracle.ide.dependency.index.IndexReference;
import oracle.ide.index.IndexingContext;

/**
 * Index entry for the URI of an import or namespace rule. The id is the last path segment of the
 * URI, the full name is the whole path, and the span covers the whole path.
 */
public class CSSReference extends IndexReference
{
  public CSSReference(String id, String fullName, IndexingContext ixContext, int startOffset,
                      int endOffset, boolean inComments)
  {
    super(id, ixContext, startOffset, endOffset);
    _fullName = fullName;
    _inComments = inComments;
  }

  public String getFullName()
  {
    return _fullName;
  }

  /**
   * @return true if the reference was found inside a comment
   */
  public boolean isInComments()
  {
    return _inComments;
  }

  private final String _fullName;
  private final boolean _inComments;
}
