/*
 * Stand-in for the XML model of a page: its text buffer parsed (by jsoup, keeping source positions)
 * into a W3C DOM, parsed again when the buffer has changed; each text node knows its offsets.
 */
package oracle.bali.xml.model;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Range;
import org.jsoup.parser.Parser;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In this stub, getDocument parses the text buffer with jsoup again whenever the buffer's change
 * id differs from the last parse. It copies elements, text, data and comments into a new W3C DOM
 * under the namespace from the html root's xmlns attribute. Each copied text node keeps its source
 * start and end offsets as user data, which DomModel reads back.
 */
public class XmlModel extends AbstractModel
{
    private final TextNode _node;
    private final XmlContext _context;
    private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
    private final XmlMetadataResolver _resolver = new XmlMetadataResolver();
    private final DomModel _domModel = new DomModel();
    private Document _document;
    private int _parsedChangeId = -1;

    public XmlModel(TextNode node, XmlContext context)
    {
        _node = node;
        _context = context;
    }

    public XmlContext getContext()
    {
        return _context;
    }

    public void acquireReadLock()
    {
        _lock.readLock().lock();
    }

    public void releaseReadLock()
    {
        _lock.readLock().unlock();
    }

    /** The DOM of the buffer's current text. */
    public synchronized Document getDocument()
    {
        TextBuffer buffer = _node.acquireTextBuffer();
        buffer.readLock();
        try
        {
            if (_document == null || buffer.getChangeId() != _parsedChangeId)
            {
                _document = parse(buffer.getString(0, buffer.getLength()));
                _parsedChangeId = buffer.getChangeId();
            }
        }
        finally
        {
            buffer.readUnlock();
        }
        return _document;
    }

    public XmlMetadataResolver getXmlMetadataResolver()
    {
        return _resolver;
    }

    public TreeTraversal getTreeTraversal()
    {
        return new TreeTraversal();
    }

    public DomModel getDomModel()
    {
        return _domModel;
    }

    private static Document parse(String text)
    {
        org.jsoup.nodes.Document source = Jsoup.parse(text, "", Parser.htmlParser().setTrackPosition(true));
        Document doc;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
        org.jsoup.nodes.Element html = source.children().first();
        String namespace = html == null || !html.hasAttr("xmlns")? null: html.attr("xmlns");
        for (org.jsoup.nodes.Node child: source.childNodes())
        {
            copy(child, doc, doc, namespace);
        }
        return doc;
    }

    /** Adds the W3C copy of the jsoup node (and its subtree) to parent; only elements go in the document itself. */
    private static void copy(org.jsoup.nodes.Node from, Node parent, Document doc, String namespace)
    {
        Node to;
        if (from instanceof org.jsoup.nodes.Element)
        {
            org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) from;
            Element e;
            try
            {
                e = doc.createElementNS(namespace, element.tagName());
            }
            catch (DOMException ex)
            {
                // not an XML element name (a tag being typed): its content goes to the parent
                for (org.jsoup.nodes.Node child: element.childNodes())
                {
                    copy(child, parent, doc, namespace);
                }
                return;
            }
            for (Attribute a: element.attributes())
            {
                try
                {
                    e.setAttribute(a.getKey(), a.getValue());
                }
                catch (DOMException ex)
                {
                    // not an XML attribute name: left out of the DOM
                }
            }
            for (org.jsoup.nodes.Node child: element.childNodes())
            {
                copy(child, e, doc, namespace);
            }
            to = e;
        }
        else if (parent == doc)
        {
            // Non-element nodes directly under the document are left out, because a W3C document
            // does not accept text as a child.
            return;
        }
        else if (from instanceof org.jsoup.nodes.TextNode)
        {
            to = doc.createTextNode(((org.jsoup.nodes.TextNode) from).getWholeText());
        }
        else if (from instanceof DataNode)
        {
            to = doc.createTextNode(((DataNode) from).getWholeData());
        }
        else if (from instanceof Comment)
        {
            to = doc.createComment(((Comment) from).getData());
        }
        else
        {
            return;
        }
        Range range = from.sourceRange();
        if (range.isTracked() && to.getNodeType() == Node.TEXT_NODE)
        {
            to.setUserData(DomModel.OFFSETS, new int[] { range.startPos(), range.endPos() }, null);
        }
        parent.appendChild(to);
    }
}
