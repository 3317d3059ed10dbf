/* Stand-in for the host's Folder: an Element that holds child Elements. */
package oracle.ide.model;

public interface Folder extends Element
{
}
