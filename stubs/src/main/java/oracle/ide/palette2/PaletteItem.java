/* Stand-in for the host's palette item: one choosable entry of a palette page. */
package oracle.ide.palette2;

import java.awt.datatransfer.DataFlavor;

public interface PaletteItem
{
    /** The flavor in which a dragged palette item offers itself (to views of this JVM). */
    DataFlavor PALETTE_ITEM_FLAVOR =
        new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + PaletteItem.class.getName(), "Palette Item");

    String getItemId();

    String getProviderId();

    String getName();

    String getDescription();

    Object getData(String key);
}
