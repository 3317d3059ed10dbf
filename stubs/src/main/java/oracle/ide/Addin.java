/* Stand-in for the host's Addin: an extension that the host initializes once at start. */
package oracle.ide;

public interface Addin
{
    void initialize();
}
