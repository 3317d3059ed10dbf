/* Stand-in for the host's TransferUtils: augmentable wrappers for transferables and reflective plug-in factories. */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TransferUtils
{
    private TransferUtils()
    {
    }

    /** The transferable itself if it is augmentable, else a wrapper offering its flavors. */
    public static AugmentableTransferable asAugmentableTransferable(Transferable t)
    {
        if (t instanceof AugmentableTransferable)
        {
            return (AugmentableTransferable) t;
        }
        Augmented augmented = new Augmented();
        for (final DataFlavor flavor: t.getTransferDataFlavors())
        {
            augmented.augment(new TransferDataInfo()
            {
                public Object getData(FetchMode mode, boolean asReference) throws IOException
                {
                    try
                    {
                        return t.getTransferData(flavor);
                    }
                    catch (UnsupportedFlavorException e)
                    {
                        throw new IOException(e);
                    }
                }

                public DataFlavor getDataFlavor()
                {
                    return flavor;
                }
            });
        }
        return augmented;
    }

    /** A factory making a new instance of the class (public no-arg constructor) for each use. */
    public static DataTransferPluginRegistry.PluginFactory createReflectivePluginFactory(
        final Class pluginClass)
    {
        return new DataTransferPluginRegistry.PluginFactory()
        {
            public AbstractTransformingDataTransferPlugin createPlugin()
            {
                try
                {
                    return (AbstractTransformingDataTransferPlugin) pluginClass.getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static final class Augmented implements AugmentableTransferable
    {
        private final List<TransferDataInfo> _infos = new ArrayList<TransferDataInfo>();

        public synchronized List<TransferDataInfo> getDataInfos(DataFlavor flavor)
        {
            List<TransferDataInfo> result = new ArrayList<TransferDataInfo>();
            for (TransferDataInfo info: _infos)
            {
                if (info.getDataFlavor().equals(flavor))
                {
                    result.add(info);
                }
            }
            return result;
        }

        public TransferDataInfo getHighestRankedData(DataFlavor flavor)
        {
            TransferDataInfo best = null;
            for (TransferDataInfo info: getDataInfos(flavor))
            {
                if (best == null || info.getSuitabilityRank() > best.getSuitabilityRank())
                {
                    best = info;
                }
            }
            return best;
        }

        public synchronized void augment(TransferDataInfo info)
        {
            _infos.add(info);
        }

        public synchronized DataFlavor[] getTransferDataFlavors()
        {
            List<DataFlavor> flavors = new ArrayList<DataFlavor>();
            for (TransferDataInfo info: _infos)
            {
                if (!flavors.contains(info.getDataFlavor()))
                {
                    flavors.add(info.getDataFlavor());
                }
            }
            return flavors.toArray(new DataFlavor[0]);
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return getHighestRankedData(flavor) != null;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
        {
            TransferDataInfo info = getHighestRankedData(flavor);
            if (info == null)
            {
                throw new UnsupportedFlavorException(flavor);
            }
            return info.getData(FetchMode.STANDARD, false);
        }
    }
}
