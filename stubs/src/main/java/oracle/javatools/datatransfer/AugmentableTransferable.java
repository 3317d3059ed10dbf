/* Stand-in for the host's AugmentableTransferable: a transferable that plug-ins add derived data to. */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

public interface AugmentableTransferable extends Transferable
{
    /** The data offered in the flavor, in the order added. */
    List<TransferDataInfo> getDataInfos(DataFlavor flavor);

    /** The data of the flavor with the highest suitability rank, or null if there is none. */
    TransferDataInfo getHighestRankedData(DataFlavor flavor);

    void augment(TransferDataInfo info);
}
