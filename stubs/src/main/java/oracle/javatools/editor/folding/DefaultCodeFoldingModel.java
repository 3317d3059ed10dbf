/*
 * Stand-in for the host editor's default folding model: a tree of DefaultFoldingBlocks over a document,
 * shifted by edits (insertUpdate/removeUpdate), with listeners told of changes.
 */
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.editor.BasicDocument;

public class DefaultCodeFoldingModel implements CodeFoldingModel
{
    private final BasicDocument _document;
    private DefaultFoldingBlock _root;
    private final List<CodeFoldingModelListener> _listeners = new CopyOnWriteArrayList<CodeFoldingModelListener>();

    public DefaultCodeFoldingModel(BasicDocument document)
    {
        _document = document;
    }

    public void readLock()
    {
        _document.readLock();
    }

    public void readUnlock()
    {
        _document.readUnlock();
    }

    public Object getRoot()
    {
        return _root;
    }

    protected void setRoot(DefaultFoldingBlock root)
    {
        _root = root;
        fireStructureChanged(root);
    }

    protected void fireStructureChanged(Object root)
    {
        for (CodeFoldingModelListener l: _listeners)
        {
            l.foldingModelChanged(this);
        }
    }

    public Object getParent(Object block)
    {
        return ((DefaultFoldingBlock) block)._parent;
    }

    public Iterator getChildren(Object block)
    {
        return ((DefaultFoldingBlock) block).getChildren();
    }

    public Object getSmallestEnclosingBlock(int offset)
    {
        DefaultFoldingBlock found = null;
        DefaultFoldingBlock block = _root;
        while (block != null && block._start <= offset && offset <= block._end)
        {
            found = block;
            DefaultFoldingBlock next = null;
            for (DefaultFoldingBlock child: block._children)
            {
                if (child._start <= offset && offset <= child._end)
                {
                    next = child;
                }
            }
            block = next;
        }
        return found;
    }

    public Object getFirstBlockAtLine(int line)
    {
        List<DefaultFoldingBlock> all = new ArrayList<DefaultFoldingBlock>();
        collect(_root, all, false);
        for (DefaultFoldingBlock block: all)
        {
            if (block != _root && _document.getLineFromOffset(block._start) == line)
            {
                return block;
            }
        }
        return null;
    }

    public Object[] getCollapsedBlocks()
    {
        List<DefaultFoldingBlock> collapsed = new ArrayList<DefaultFoldingBlock>();
        collect(_root, collapsed, true);
        return collapsed.toArray();
    }

    private static void collect(DefaultFoldingBlock block, List<DefaultFoldingBlock> out, boolean collapsedOnly)
    {
        if (block == null)
        {
            return;
        }
        if (!collapsedOnly || !block.isExpanded())
        {
            out.add(block);
        }
        for (DefaultFoldingBlock child: block._children)
        {
            collect(child, out, collapsedOnly);
        }
    }

    public int[] getTextOffsets(Object block, int[] offsets)
    {
        int[] result = offsets != null && offsets.length >= 2? offsets: new int[2];
        result[0] = ((DefaultFoldingBlock) block)._start;
        result[1] = ((DefaultFoldingBlock) block)._end;
        return result;
    }

    public boolean isExpanded(Object block)
    {
        return ((DefaultFoldingBlock) block).isExpanded();
    }

    public void setExpanded(Object block, boolean expanded)
    {
        ((DefaultFoldingBlock) block).setExpanded(expanded);
        fireStructureChanged(_root);
    }

    public String getToolTipText(Object block)
    {
        int[] offsets = getTextOffsets(block, null);
        int end = Math.min(offsets[1], _document.getLength());
        return _document.getTextBuffer().getString(offsets[0], Math.max(0, end - offsets[0]));
    }

    /** Shifts the blocks after an insert of length characters at offset. */
    public void insertUpdate(int offset, int length)
    {
        shift(_root, offset, length);
    }

    /** Shifts (and shrinks) the blocks after a removal of length characters at offset. */
    public void removeUpdate(int offset, int length)
    {
        shift(_root, offset, -length);
    }

    private static void shift(DefaultFoldingBlock block, int offset, int delta)
    {
        if (block == null)
        {
            return;
        }
        block._start = move(block._start, offset, delta, false);
        block._end = move(block._end, offset, delta, true);
        for (DefaultFoldingBlock child: block._children)
        {
            shift(child, offset, delta);
        }
    }

    private static int move(int position, int offset, int delta, boolean isEnd)
    {
        if (delta >= 0)
        {
            return position > offset || (isEnd && position == offset)? position + delta: position;
        }
        return position >= offset - delta? position + delta: Math.min(position, offset);
    }

    public void addCodeFoldingModelListener(CodeFoldingModelListener listener)
    {
        _listeners.add(listener);
    }
}
