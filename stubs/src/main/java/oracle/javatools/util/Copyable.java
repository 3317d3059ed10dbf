/* Stand-in for the host's Copyable: an object that copies its state into another (or a new) one. */
package oracle.javatools.util;

public interface Copyable
{
    Object copyTo(Object target);
}
