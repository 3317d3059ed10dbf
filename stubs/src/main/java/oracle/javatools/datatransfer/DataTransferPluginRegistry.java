/* Stand-in for the host's data-transfer plug-in registry: the factories of the plug-ins run on each drag or drop. */
package oracle.javatools.datatransfer;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataTransferPluginRegistry
{
    /** Makes the plug-in for one augmentation. */
    public interface PluginFactory
    {
        AbstractTransformingDataTransferPlugin createPlugin();
    }

    private static final DataTransferPluginRegistry GLOBAL = new DataTransferPluginRegistry();
    private final List<PluginFactory> _factories = new CopyOnWriteArrayList<PluginFactory>();

    public static DataTransferPluginRegistry getGlobalInstance()
    {
        return GLOBAL;
    }

    public void registerFactory(PluginFactory factory)
    {
        _factories.add(factory);
    }

    /** Lets every plug-in of the registries add what it derives to the transferable. */
    public static void performAugmentation(AugmentableTransferable transferable, Collection registries)
    {
        for (Object registry: registries)
        {
            for (PluginFactory factory: ((DataTransferPluginRegistry) registry)._factories)
            {
                factory.createPlugin().augment(transferable);
            }
        }
    }
}
