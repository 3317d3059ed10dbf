/* Stand-in for the host's line map: 0-based lines of a text buffer; a line ends just after its newline. */
package oracle.javatools.buffer;

public interface LineMap
{
    int getLineCount();

    int getLineFromOffset(int offset);

    int getLineStartOffset(int line);

    /** The offset just after the line's newline (the next line's start); the buffer length for the last line. */
    int getLineEndOffset(int line);
}
