package oracle.jdevimpl.webapp.css.dependency;

import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.index.IndexingContext;

/**
 * Index entry for a class or ID selector declaration. The inherited span covers the selector name,
 * and the rule span covers the whole rule it starts.
 */
public class CSSDeclaration extends IndexDeclaration
{
  public CSSDeclaration(String id, IndexingContext ixContext, int nameStartOffset, int nameEndOffset,
                        int ruleStartOffset, int ruleEndOffset, boolean inComments)
  {
    super(id, ixContext, nameStartOffset, nameEndOffset);
    _ruleStartOffset = ruleStartOffset;
    _ruleEndOffset = ruleEndOffset;
    _inComments = inComments;
  }

  public int getRuleStartOffset()
  {
    return _ruleStartOffset;
  }

  public int getRuleEndOffset()
  {
    return _ruleEndOffset;
  }

  /**
   * @return true if the declaration was found inside a comment
   */
  public boolean isInComments()
  {
    return _inComments;
  }

  private final int _ruleStartOffset;
  private final int _ruleEndOffset;
  private final boolean _inComments;
}
