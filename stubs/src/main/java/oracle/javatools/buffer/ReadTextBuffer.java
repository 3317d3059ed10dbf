/* Stand-in for the host's read-only text buffer API: the text, its lines and its read lock. */
package oracle.javatools.buffer;

public interface ReadTextBuffer
{
    int getLength();

    char getChar(int offset);

    String getString(int offset, int length);

    LineMap getLineMap();

    void readLock();

    void readUnlock();
}
