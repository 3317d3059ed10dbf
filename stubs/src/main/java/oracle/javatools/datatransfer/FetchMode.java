/* Stand-in for the host's FetchMode: whether fetching transfer data may have side effects. */
package oracle.javatools.datatransfer;

public enum FetchMode
{
    STANDARD,
    NO_SIDE_EFFECTS
}
