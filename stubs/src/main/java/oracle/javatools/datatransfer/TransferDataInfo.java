/* Stand-in for the host's TransferDataInfo: one piece of data a transferable offers, in one flavor. */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

public abstract class TransferDataInfo
{
    public static final Object METADATA_LONG_DESCRIPTION = "long-description";
    public static final Object METADATA_MEDIUM_DESCRIPTION = "medium-description";
    public static final Object METADATA_SHORT_DESCRIPTION = "short-description";

    public abstract Object getData(FetchMode mode, boolean asReference) throws IOException;

    public abstract DataFlavor getDataFlavor();

    public Object getMetadata(Object key)
    {
        return null;
    }

    /** Higher ranks are preferred among the data of one flavor. */
    public float getSuitabilityRank()
    {
        return 0.5f;
    }
}
