/*
 * Stand-in for the host's HashStructureIO: saves a HashStructure as XML (a root element, then
 * <value n="" v=""/>, <hash n=""> and <list n=""> children) and loads it back.
 */
package oracle.ide.marshal.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HashStructureIO
{
    private final String _namespace;
    private final String _rootName;

    public HashStructureIO(String namespace, String rootName)
    {
        _namespace = namespace;
        _rootName = rootName;
    }

    /** The structure kept at url; an IOException if it cannot be read or its root is another. */
    public Object load(URL url) throws IOException
    {
        try (InputStream in = url.openStream())
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            if (!_rootName.equals(root.getLocalName()))
            {
                throw new IOException(url + ": root is not " + _rootName);
            }
            return readHash(root);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException(url + ": " + e.getMessage(), e);
        }
    }

    public void save(URL url, HashStructure hash) throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElementNS(_namespace, _rootName);
            doc.appendChild(root);
            writeHash(hash, root);
            Path file = Path.of(URLFileSystem.getPath(url));
            Files.createDirectories(file.toAbsolutePath().getParent());
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            try (OutputStream out = Files.newOutputStream(file))
            {
                t.transform(new DOMSource(doc), new StreamResult(out));
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException(url + ": " + e.getMessage(), e);
        }
    }

    private static HashStructure readHash(Element element)
    {
        HashStructure hash = HashStructure.newInstance();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                Element child = (Element) n;
                String name = child.getAttribute("n");
                switch (child.getLocalName())
                {
                    case "value":
                        hash.putString(name, child.getAttribute("v"), false);
                        break;
                    case "hash":
                        hash.putHashStructure(name, readHash(child));
                        break;
                    case "list":
                        hash.putListStructure(name, readList(child));
                        break;
                    default:
                        break;
                }
            }
        }
        return hash;
    }

    private static ListStructure readList(Element element)
    {
        ListStructure list = ListStructure.newInstance();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                Element child = (Element) n;
                switch (child.getLocalName())
                {
                    case "value":
                        list.add(child.getAttribute("v"));
                        break;
                    case "hash":
                        list.add(readHash(child));
                        break;
                    case "list":
                        list.add(readList(child));
                        break;
                    default:
                        break;
                }
            }
        }
        return list;
    }

    private void writeHash(HashStructure hash, Element element)
    {
        for (String key: hash.keySet())
        {
            Element child = writeValue(hash.get(key), element);
            child.setAttribute("n", key);
        }
    }

    private Element writeValue(Object value, Element parent)
    {
        Document doc = parent.getOwnerDocument();
        Element child;
        if (value instanceof HashStructure)
        {
            child = doc.createElementNS(_namespace, "hash");
            writeHash((HashStructure) value, child);
        }
        else if (value instanceof ListStructure)
        {
            child = doc.createElementNS(_namespace, "list");
            for (Object item: (ListStructure) value)
            {
                writeValue(item, child);
            }
        }
        else
        {
            child = doc.createElementNS(_namespace, "value");
            child.setAttribute("v", String.valueOf(value));
        }
        parent.appendChild(child);
        return child;
    }
}
