package oracle.jdevimpl.webapp.css.explorer;

import java.util.Iterator;
import java.util.List;

import oracle.ide.model.DefaultElement;
import oracle.ide.model.Folder;
import oracle.javatools.buffer.LineMap;

/**
 * Base of the explorer nodes that stand for a span of the CSS buffer. The span is kept as 1-based
 * start and end line and column; an end of -1 means unknown.
 */
public class CSSExplorerNode extends DefaultElement
{
    private CSSExplorer _explorer;
    private int _startLine;
    private int _startColumn;
    private int _endLine;
    private int _endColumn;

    /**
     * The offsets are turned into lines and columns through the explorer's buffer.
     */
    public CSSExplorerNode(CSSExplorer explorer, int startOffset, int endOffset)
    {
        _explorer = explorer;
        _startLine = getLineFromOffset(startOffset);
        _startColumn = getColumnFromOffset(startOffset);
        _endLine = getLineFromOffset(endOffset);
        _endColumn = getColumnFromOffset(endOffset);
    }

    public CSSExplorerNode(CSSExplorer explorer, int line, int column, int endLine, int endColumn)
    {
        _explorer = explorer;
        _startLine = line;
        _startColumn = column;
        _endLine = endLine;
        _endColumn = endColumn;
    }

    public CSSExplorer getExplorer()
    {
        return _explorer;
    }

    public int getStartLine()
    {
        return _startLine;
    }

    public int getStartColumn()
    {
        return _startColumn;
    }

    public int getEndLine()
    {
        return _endLine;
    }

    public int getEndColumn()
    {
        return _endColumn;
    }

    /**
     * The buffer offset of a 1-based line and column; a line past the buffer's last one gives the
     * buffer's length, as the tree may still hold the lines of its last rebuild.
     */
    public int getOffsetIndex(int line, int column)
    {
        LineMap lineMap = getLineMap();
        if (line - 1 >= lineMap.getLineCount())
            return _explorer.getTextBuffer().getLength();
        return lineMap.getLineStartOffset(line - 1) + column - 1;
    }

    public int getLineFromOffset(int offset)
    {
        return getLineMap().getLineFromOffset(offset) + 1;
    }

    public int getColumnFromOffset(int offset)
    {
        LineMap lineMap = getLineMap();
        return offset - lineMap.getLineStartOffset(lineMap.getLineFromOffset(offset)) + 1;
    }

    /**
     * Frees what the node holds; nothing here.
     */
    public void release()
    {
    }

    /**
     * Releases the nodes of the list, and those inside its folders, then empties it. A null list
     * is left alone.
     */
    public static void releaseAndEmptyNodes(List nodes)
    {
        if (nodes == null)
            return;

        for (Object node : nodes)
            release(node);
        nodes.clear();
    }

    private static void release(Object node)
    {
        if (node instanceof CSSExplorerNode)
            ((CSSExplorerNode) node).release();
        else if (node instanceof Folder)
        {
            Iterator children = ((Folder) node).getChildren();
            while (children.hasNext())
                release(children.next());
        }
    }

    private LineMap getLineMap()
    {
        return _explorer.getTextBuffer().getLineMap();
    }
}
