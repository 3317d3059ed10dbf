/* Stand-in for the host's HashStructureAdapter: a typed view over a HashStructure. */
package oracle.javatools.data;

public class HashStructureAdapter
{
    protected HashStructure _hash;

    protected HashStructureAdapter(HashStructure hash)
    {
        _hash = hash;
    }
}
