/* Stand-in for the host's structure listener: told of each change made through a HashStructure. */
package oracle.javatools.data;

public interface StructureChangeListener
{
    void structureValuesChanged(StructureChangeEvent event);
}
