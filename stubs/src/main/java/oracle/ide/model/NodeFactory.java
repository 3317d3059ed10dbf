/* Stand-in for the host's NodeFactory: one node per URL, of the class the Recognizer gives for it. */
package oracle.ide.model;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class NodeFactory
{
    private static final Map<String, Node> _nodes = new HashMap<String, Node>();

    private NodeFactory()
    {
    }

    public static synchronized Node find(URL url)
    {
        return _nodes.get(url.toExternalForm());
    }

    public static synchronized Node findOrCreate(URL url)
        throws IllegalAccessException, InstantiationException
    {
        Node node = find(url);
        if (node == null)
        {
            Class cls = Recognizer.recognize(url);
            try
            {
                node = (Node) cls.getDeclaredConstructor().newInstance();
            }
            catch (NoSuchMethodException | InvocationTargetException e)
            {
                InstantiationException ie = new InstantiationException(cls.getName());
                ie.initCause(e);
                throw ie;
            }
            node.setURL(url);
            _nodes.put(url.toExternalForm(), node);
        }
        return node;
    }

    /** Forgets the node of url (the host's close), so that the next findOrCreate makes a new one. */
    public static synchronized Node remove(URL url)
    {
        return _nodes.remove(url.toExternalForm());
    }

    /** Gives the node of oldURL (if any) the new URL, the host's part of a rename or move. */
    public static synchronized Node rename(URL oldURL, URL newURL)
    {
        Node node = remove(oldURL);
        if (node != null)
        {
            node.setURL(newURL);
            _nodes.put(newURL.toExternalForm(), node);
        }
        return node;
    }
}
