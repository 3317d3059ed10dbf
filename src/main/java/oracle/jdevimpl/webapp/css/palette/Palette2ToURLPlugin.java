package oracle.jdevimpl.webapp.css.palette;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;

import oracle.ide.Context;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.palette2.PaletteItem;
import oracle.javatools.datatransfer.AbstractTransformingDataTransferPlugin;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.FetchMode;
import oracle.javatools.datatransfer.TransferDataInfo;
import oracle.jdeveloper.webapp.datatransfer.URLToNodeTransformer;

/**
 * Moves Palette2 items from the CSS Palette to a Node.
 * <p>Each CSS palette item with a location is turned into a
 * TransferableContext holding the Node for that location.</p>
 */
public class Palette2ToURLPlugin extends AbstractTransformingDataTransferPlugin {
  /**
   * Converts CSS Palette Items to a TransferableContext.
   * 
   * @param sourceDataInfos data infos that may hold the PaletteItems to 
   * convert to a TransferableContext
   */
  protected void augmentImpl(AugmentableTransferable trans, 
                             Collection sourceDataInfos) {
    // Items from other providers, locations that are not strings and locations that give no URL
    // are skipped. An IOException drops only that one entry.
    for (TransferDataInfo tdi:(Collection<TransferDataInfo>) sourceDataInfos) {
      try {
        Object data = tdi.getData(FetchMode.NO_SIDE_EFFECTS, false);
        if (data instanceof PaletteItem) {
          PaletteItem item = (PaletteItem) data;
          if (item.getProviderId().equals("CSS-PALETTE-PAGES")) {
            Object location = item.getData("location");
            if (location instanceof String) {
              URL url = CSSPaletteItemModel.getURL((String) location);
              if (url != null) {
                trans.augment(new TDI(url, item, tdi));
              }
            }
          }
        }
      } catch (IOException e) {
        // Don't derive anything from this one
      }
    }
  }

  protected DataFlavor getSourceFlavor() {
    return PaletteItem.PALETTE_ITEM_FLAVOR;
  }

  /**
   * Carries the derived context. Descriptions come from the palette item, and all other metadata
   * and the rank come from the original entry.
   */
  private static class TDI extends TransferDataInfo {

    private final TransferDataInfo _paletteItemDataInfo;
    private final Object _data;
    private final PaletteItem _item;

    public TDI(URL url, PaletteItem item, TransferDataInfo paletteItemDataInfo) {
      // If no Node can be found or created, the context is still built, with a null node and
      // element.
      Node sourceNode = null;
      try {
        sourceNode =
            NodeFactory.findOrCreate(url);
      } catch (Exception ex) {
        // Failed to find a Node for the given item; do nothing.
      }
      Context ideContext = new Context();
      ideContext.setNode(sourceNode);

      ideContext.setElement(sourceNode);
      _data = new TransferableContext(ideContext);
      _item = item;
      _paletteItemDataInfo = paletteItemDataInfo;
    }

    public Object getData(FetchMode mode, boolean asReference) throws IOException {
      return _data;
    }

    public DataFlavor getDataFlavor() {
      return TransferableContext.contextFlavor;
    }

    public Object getMetadata(Object key) {
      // Keys are compared by identity, so only the constant instances themselves match.
      if (key == METADATA_LONG_DESCRIPTION) {
        return _item.getDescription();
      } else if (key == METADATA_MEDIUM_DESCRIPTION || 
                 key == METADATA_SHORT_DESCRIPTION) {
        return _item.getName();
      } else if (key == URLToNodeTransformer.METADATA_ADD_URL_TO_PROJECT) {
        // Set for every item this plugin produces, so the dropped CSS file is marked for adding to
        // the project.
        return Boolean.TRUE;
      } else {
        return _paletteItemDataInfo.getMetadata(key);
      }
    }

    public float getSuitabilityRank() {
      return _paletteItemDataInfo.getSuitabilityRank();
    }
  }
}
