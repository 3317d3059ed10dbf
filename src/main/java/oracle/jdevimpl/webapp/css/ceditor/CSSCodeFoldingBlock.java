/*
 * A folding region for the CSS editor. It keeps the start and end offsets (passed to
 * DefaultFoldingBlock), a block type, an identifier and the replacement text set through the
 * superclass, and all of these are fixed at construction.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import oracle.javatools.editor.folding.DefaultFoldingBlock;

/*
 * Represents a code folding block in the model
 */
public class CSSCodeFoldingBlock  extends DefaultFoldingBlock
{
  public enum BlockType
  {
      FILE, BEGIN_END, RULE, RULE_,
  }

  public CSSCodeFoldingBlock(int startOffset, int endOffset, BlockType type,
                             String blockId, String replacementText)
  {
      super(startOffset, endOffset);
      _type = type;
      _blockId = blockId;
      setReplacementText(replacementText);
  }

  public BlockType getType()
  {
      return _type;
  }


  public String getBlockId()
  {
      return _blockId;
  }
  
  private BlockType _type;
  private String _blockId;
}
