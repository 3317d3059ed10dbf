/* Stand-in for the host's ElementAttributes: the flag bits held in Attributes. */
package oracle.ide.model;

public interface ElementAttributes
{
    int DELETEABLE = 1;
}
