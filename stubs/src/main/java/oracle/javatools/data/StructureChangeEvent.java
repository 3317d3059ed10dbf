/* Stand-in for the host's structure change event: the root structure whose values changed. */
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject
{
    public StructureChangeEvent(HashStructure source)
    {
        super(source);
    }
}
