/*
 * Stand-in for the markup editors' drop handler: a dropped node or file (a palette item, a file from
 * the desktop) becomes the element the registered URL-to-node transformers make for its URL,
 * written as markup at the drop place.
 */
package oracle.bali.xml.addin;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;

import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.ide.ceditor.DropHandlerPlugin;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.Node;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.DataTransferPluginRegistry;
import oracle.javatools.datatransfer.FetchMode;
import oracle.javatools.datatransfer.TransferDataInfo;
import oracle.javatools.datatransfer.TransferUtils;
import oracle.javatools.dnd.DndUtils;
import oracle.jdeveloper.webapp.datatransfer.URLToNodeTransformer;
import oracle.jdeveloper.webapp.datatransfer.URLToNodeTransformerRegistry;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class XMLDropHandler extends DropHandlerPlugin
{
    private final JDevXmlContext _context;

    public XMLDropHandler(JDevXmlContext context)
    {
        _context = context;
    }

    protected int shouldAllowDrag(DropTargetDragEvent event)
    {
        return source(DndUtils.getTransferable(event)) == null? DnDConstants.ACTION_NONE: DnDConstants.ACTION_COPY;
    }

    protected int shouldAllowDrop(DropTargetDropEvent event)
    {
        return source(DndUtils.getTransferable(event)) == null? DnDConstants.ACTION_NONE: DnDConstants.ACTION_COPY;
    }

    protected Point getDropLocationToPaint(DropTargetDragEvent event)
    {
        return event.getLocation();
    }

    protected boolean performDrop(DropTargetDropEvent event)
    {
        TransferDataInfo source = source(DndUtils.getTransferable(event));
        URL url = source == null? null: url(source);
        if (url == null)
        {
            return false;
        }
        boolean copy = Boolean.TRUE.equals(source.getMetadata(URLToNodeTransformer.METADATA_ADD_URL_TO_PROJECT));
        org.w3c.dom.Node node = URLToNodeTransformerRegistry.transform(url, Element.class, _context.getModel(), null, copy);
        if (!(node instanceof Element))
        {
            return false;
        }
        try
        {
            getDocument().insertString(getEditorPane().viewToModel(event.getLocation()), toMarkup((Element) node), null);
            return true;
        }
        catch (BadLocationException e)
        {
            return false;
        }
    }

    /** The dropped node (plug-ins derive one from a palette item) or else the dropped files. */
    private static TransferDataInfo source(Transferable t)
    {
        if (t == null)
        {
            return null;
        }
        AugmentableTransferable trans = TransferUtils.asAugmentableTransferable(t);
        DataTransferPluginRegistry.performAugmentation(trans,
                                                       Collections.singletonList(DataTransferPluginRegistry.getGlobalInstance()));
        TransferDataInfo info = trans.getHighestRankedData(TransferableContext.contextFlavor);
        return info != null? info: trans.getHighestRankedData(DataFlavor.javaFileListFlavor);
    }

    private static URL url(TransferDataInfo info)
    {
        try
        {
            Object data = info.getData(FetchMode.NO_SIDE_EFFECTS, false);
            if (data instanceof TransferableContext && ((TransferableContext) data).size() == 1 &&
                ((TransferableContext) data).get(0) instanceof Node)
            {
                return ((Node) ((TransferableContext) data).get(0)).getURL();
            }
            if (data instanceof List && ((List) data).size() == 1)
            {
                return ((File) ((List) data).get(0)).toURI().toURL();
            }
        }
        catch (IOException e)
        {
            // nothing to drop
        }
        return null;
    }

    /** The element's start tag: <link href="a.css" rel="stylesheet"> ("/>" in a namespace, i.e. XHTML). */
    static String toMarkup(Element element)
    {
        StringBuilder markup = new StringBuilder("<").append(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            markup.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
                  .append(attributes.item(i).getNodeValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
        }
        return markup.append(element.getNamespaceURI() == null? ">": "/>").toString();
    }
}
