/* Stand-in for the host's transforming data-transfer plug-in: derives data of new flavors from one source flavor. */
package oracle.javatools.datatransfer;

import java.util.Collection;
import java.util.List;

public abstract class AbstractTransformingDataTransferPlugin
{
    /** Hands the transferable's data of the source flavor, if any, to augmentImpl. */
    public void augment(AugmentableTransferable transferable)
    {
        List<TransferDataInfo> sources = transferable.getDataInfos(getSourceFlavor());
        if (!sources.isEmpty())
        {
            augmentImpl(transferable, sources);
        }
    }

    protected abstract void augmentImpl(AugmentableTransferable transferable, Collection sourceDataInfos);

    protected abstract java.awt.datatransfer.DataFlavor getSourceFlavor();
}
