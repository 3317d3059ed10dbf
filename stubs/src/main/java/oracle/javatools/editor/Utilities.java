/* Stand-in for the host editor's text utilities: visual columns. */
package oracle.javatools.editor;

import oracle.javatools.buffer.TextBuffer;

public class Utilities
{
    /** The 0-based visual column of offset on line, tabs expanded to tabSize. */
    public static int getColumnFromOffset(TextBuffer buffer, int line, int offset, int tabSize)
    {
        int column = 0;
        for (int i = buffer.getLineMap().getLineStartOffset(line); i < offset; i++)
        {
            column = buffer.getChar(i) == '\t'? (column / tabSize + 1) * tabSize: column + 1;
        }
        return column;
    }
}
