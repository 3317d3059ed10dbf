/* Stand-in for the host's offset mark: a buffer position that follows inserts and removes. */
package oracle.javatools.buffer;

public interface OffsetMark
{
    int getOffset();

    void setOffset(int offset);
}
