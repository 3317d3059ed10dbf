package oracle.jdevimpl.webapp.css.ceditor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import javax.swing.text.BadLocationException;

import oracle.ide.Context;
import oracle.ide.ceditor.DropHandlerPlugin;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.Project;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.DataTransferPluginRegistry;
import oracle.javatools.datatransfer.FetchMode;
import oracle.javatools.datatransfer.TransferDataInfo;
import oracle.javatools.datatransfer.TransferUtils;
import oracle.javatools.dnd.DndUtils;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSEditingUtil;

/**
 * Defines a DropHandlerPlugin to drag and drop additional CSS imports from the
 * Projects Navigator into the CSS Code Editor. 
 * 
 *
 */
public class CSSCodeEditorDropHandler extends DropHandlerPlugin
{
  /**
   * The context may be null. Then getProject returns null, and every drag and drop is refused.
   */
  public CSSCodeEditorDropHandler(Context context)
  {
    m_Context = context;
  }

  /* @inheritDoc */
  protected int shouldAllowDrag(DropTargetDragEvent event)
  {
    if (getProject() == null) {
      return DnDConstants.ACTION_NONE;
    }
    // The augmented transferable is built on the first drag event and reused until a drop or
    // cancel clears it.
    AugmentableTransferable trans = getAugmentableTransferable(event);
    if (containsSingleCSSNode(trans)) {
      // Only a drag of exactly one CSS source node is accepted. Several nodes, or any other node,
      // give ACTION_NONE.
      return DnDConstants.ACTION_COPY_OR_MOVE;
    }
    return DnDConstants.ACTION_NONE;
  }

  /* @inheritDoc */
  protected int shouldAllowDrop(DropTargetDropEvent event)
  {
    if (getProject() == null) {
      return DnDConstants.ACTION_NONE;
    }
    AugmentableTransferable trans = getAugmentableTransferable(event);
    if (containsSingleCSSNode(trans)) {
      return DnDConstants.ACTION_COPY_OR_MOVE;
    }
    return DnDConstants.ACTION_NONE;
  }

  /* @inheritDoc */
  protected boolean performDrop(DropTargetDropEvent event)
  {
    try {
      AugmentableTransferable trans = getAugmentableTransferable(event);
      // The drop point is moved to an import insertion offset, the same one the drop indicator
      // uses, so what is painted matches where the import goes.
      int offset = getDropOffset(event.getLocation());
      URL fileURL = getCSSNodeURL(trans);
      if (fileURL != null) {
        CSSEditingUtil.insertImport(offset, getDocument(), fileURL, m_Context);
       }
       // True is returned even when no URL was found, so the drop counts as handled either way.
       return true;
    } finally {
      // The cache is cleared even if the insertion throws, so the next drag reads a fresh
      // transferable.
      clearState();
    }
  }

  /* @inheritDoc */
  protected Point getDropLocationToPaint(DropTargetDragEvent event)
  {
    return getDropLocation(event.getLocation());
  }

  /* @inheritDoc */
  @Override
  protected void cancelDragEvent(DropTargetEvent event)
  {
    clearState();
    super.cancelDragEvent(event);
  }
  
  /**
   * Gets the Project provided in the context
   * @return Project for this DropHandler
   */
  private Project getProject()
  {
    return m_Context == null ? null : m_Context.getProject();
  }

  /**
   * Gets the Augmentable Transferable from the provided event
   */
  private AugmentableTransferable getAugmentableTransferable(DropTargetEvent event)
  {
    // If the event carries no transferable, the field stays null and the lookup is tried again on
    // the next event.
    if (m_AugmentableTransferable == null) {
      Transferable original = DndUtils.getTransferable(event);
      if (original != null) {
        m_AugmentableTransferable = TransferUtils.asAugmentableTransferable(original);
        Collection registries = Collections.singletonList(DataTransferPluginRegistry.getGlobalInstance());
        DataTransferPluginRegistry.performAugmentation(m_AugmentableTransferable, registries);
      }
    }
    return m_AugmentableTransferable;
  }

  /**
   * Checks if we have a single CSS Source Node in the transferable
   * @param trans Transferable to be checked
   * @return <b>true</b> if single CSS Source Node in transferable
   */
  private boolean containsSingleCSSNode(AugmentableTransferable trans)
  {
    if ((trans != null) && trans.isDataFlavorSupported(TransferableContext.contextFlavor)) {
      TransferDataInfo tdi = trans.getHighestRankedData(TransferableContext.contextFlavor);
      return containsSingleCSSNode(tdi);
    }
    return false;
  }

  /**
   * Checks if we have a single CSS Source Node in the TDI 
   * @param tdi TransferDataInfo to be checked
   * @return <b>true</b> if single CSS Source Node in TDI
   */
  private boolean containsSingleCSSNode(TransferDataInfo tdi)
  {
    if (tdi != null) {
      try {
        // NO_SIDE_EFFECTS is used because this runs on every drag event. A read failure simply
        // means the drag is not accepted.
        TransferableContext context = (TransferableContext) tdi.getData(FetchMode.NO_SIDE_EFFECTS, true);
        if (context != null && context.size() == 1 && context.get(0) instanceof CSSSourceNode) {
          return true;
        }
      } catch (IOException e) {
      }
    }
    return false;
  }

  /**
   * Get the URL of the CSS Node from the Transferable
   * @param trans Transferable to be checked
   * @return URL of the CSS Node
   */
  private URL getCSSNodeURL(AugmentableTransferable trans)
  {
    if ((trans != null) && trans.isDataFlavorSupported(TransferableContext.contextFlavor)) {
      TransferDataInfo tdi = trans.getHighestRankedData(TransferableContext.contextFlavor);
      return getCSSNodeURL(tdi);
    }
    return null;
  }

  /**
   * Get the URL of the CSS Node from the TDI
   * @param tdi TransferDataInfo to be checked
   * @return URL of the CSS Node
   */
  private URL getCSSNodeURL(TransferDataInfo tdi)
  {
    if (tdi != null) {
      try {
        // The single CSS node check is repeated at drop time with a STANDARD fetch. A read failure
        // yields no URL, so nothing is inserted.
        TransferableContext context = (TransferableContext) tdi.getData(FetchMode.STANDARD, false);
        if (context.size() != 1 || !(context.get(0) instanceof CSSSourceNode)) {
          return null;
        }
        return ((CSSSourceNode)context.get(0)).getURL();
      } catch (IOException e) {
      }
    }
    return null;
  }

  /** 
   * Reset the transferable
   */
  private void clearState()
  {
    m_AugmentableTransferable = null;
  }

  /**
   * Get the location at the provided point 
   * @param point The point for which the location is needed
   * @return Location at the provided point
   */  
  private Point getDropLocation(Point point)
  {
    int offset = getDropOffset(point);

    Rectangle r;
    try {
      r = getEditorPane().modelToView(offset);
    } catch (BadLocationException e) {
      // An offset that cannot be mapped to the view gives a null location.
      return null;
    }

    return r.getLocation();
  }

  /**
   * Get the offset to insert the Import statement for the provided point
   * @param point The point for which the location is needed
   * @return Offset to insert the Import statement
   */  
  private int getDropOffset(Point point)
  {
    int offset = getEditorPane().viewToModel(point);
    // The raw model offset under the pointer is snapped to where an import statement may be
    // inserted.
    return CSSEditingUtil.getImportInsertionOffset(offset, m_Context);
  }

  /**
   * The augmentable Transferrable used for the Drag & Drop
   */
  private AugmentableTransferable m_AugmentableTransferable;

  /**
   * The context provided to this drop handler
   */
  private Context m_Context;
}
