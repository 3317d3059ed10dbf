/* Stand-in for the host's read/write lock type: reentrant locks where a read-lock holder may also write. */
package oracle.javatools.buffer;

public interface ReadWriteLock
{
    void readLock();

    boolean tryReadLock();

    void readUnlock();

    void writeLock();

    void writeUnlock();
}
