/* Stand-in for the host's Attributes: the set of ElementAttributes flags of an Element. */
package oracle.ide.model;

public interface Attributes
{
    boolean set(int attribute);

    boolean clear(int attribute);

    boolean isSet(int attribute);
}
