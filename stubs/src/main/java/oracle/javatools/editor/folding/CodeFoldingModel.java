/* Stand-in for the host editor's code folding model: a tree of blocks over the text, each expanded or not. */
package oracle.javatools.editor.folding;

import java.util.Iterator;

public interface CodeFoldingModel
{
    void readLock();

    void readUnlock();

    Object getRoot();

    Object getParent(Object block);

    Iterator getChildren(Object block);

    Object getSmallestEnclosingBlock(int offset);

    Object getFirstBlockAtLine(int line);

    Object[] getCollapsedBlocks();

    /** Fills (or creates) {start, end} of the block. */
    int[] getTextOffsets(Object block, int[] offsets);

    boolean isExpanded(Object block);

    void setExpanded(Object block, boolean expanded);

    String getToolTipText(Object block);

    void addCodeFoldingModelListener(CodeFoldingModelListener listener);
}
