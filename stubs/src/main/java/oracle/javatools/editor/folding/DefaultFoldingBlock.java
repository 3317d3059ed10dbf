/* Stand-in for the host editor's folding block: a text range, its children and its expanded state. */
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFoldingBlock
{
    int _start;
    int _end;
    private boolean _expanded = true;
    DefaultFoldingBlock _parent;
    final List<DefaultFoldingBlock> _children = new ArrayList<DefaultFoldingBlock>();

    public DefaultFoldingBlock(int startOffset, int endOffset)
    {
        _start = startOffset;
        _end = endOffset;
    }

    public void add(DefaultFoldingBlock child)
    {
        child._parent = this;
        _children.add(child);
    }

    public Iterator getChildren()
    {
        return new ArrayList<DefaultFoldingBlock>(_children).iterator();
    }

    public DefaultFoldingBlock getParent()
    {
        return _parent;
    }

    public int getStartOffset()
    {
        return _start;
    }

    public int getEndOffset()
    {
        return _end;
    }

    public boolean isExpanded()
    {
        return _expanded;
    }

    public void setExpanded(boolean expanded)
    {
        _expanded = expanded;
    }

    /** The margin hides a collapsed block's lines and shows no abbreviation, so the text is not kept. */
    public void setReplacementText(String text)
    {
    }
}
