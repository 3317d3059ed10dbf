/* Stand-in for the host's write-lock request listener: told when a thread asks for a buffer's write lock. */
package oracle.javatools.buffer;

public interface WriteLockRequestListener
{
    void writeRequested(ReadWriteLock lock);
}
