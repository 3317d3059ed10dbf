/* Stand-in for the host's text buffer listener: told of inserts, removes and attribute changes (TextBuffer.ATTRIBUTE_*). */
package oracle.javatools.buffer;

public interface TextBufferListener
{
    void insertUpdate(TextBuffer buffer, int offset, int count, char[] inserted);

    void removeUpdate(TextBuffer buffer, int offset, int count, char[] removed);

    void attributeUpdate(TextBuffer buffer, int attribute);
}
