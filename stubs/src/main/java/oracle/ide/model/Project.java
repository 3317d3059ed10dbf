/* Stand-in for the host's Project: a base directory and the list of its files' URLs; observers hear of adds and removes. */
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Project extends Node
{
    private final List<URL> _urls = new ArrayList<URL>();

    /** baseDirectory: a directory URL. */
    public Project(URL baseDirectory)
    {
        super(baseDirectory);
    }

    public URL getBaseDirectory()
    {
        return getURL();
    }

    public synchronized List<URL> getURLs()
    {
        return new ArrayList<URL>(_urls);
    }

    public synchronized boolean contains(URL url)
    {
        return indexOf(url) >= 0;
    }

    private int indexOf(URL url)
    {
        for (int i = 0; i < _urls.size(); i++)
        {
            if (_urls.get(i).toExternalForm().equals(url.toExternalForm()))
            {
                return i;
            }
        }
        return -1;
    }

    /** Adds the file and tells the observers (CHILD_ADDED, with its node). */
    public void add(URL url) throws IllegalAccessException, InstantiationException
    {
        synchronized (this)
        {
            if (indexOf(url) >= 0)
            {
                return;
            }
            _urls.add(url);
        }
        UpdateMessage message = new UpdateMessage(UpdateMessage.CHILD_ADDED, this);
        message.getAddObjects().add(NodeFactory.findOrCreate(url));
        notifyObservers(message);
    }

    /** Removes the file and tells the observers (CHILD_REMOVED, with its node). */
    public void remove(URL url)
    {
        synchronized (this)
        {
            int i = indexOf(url);
            if (i < 0)
            {
                return;
            }
            _urls.remove(i);
        }
        UpdateMessage message = new UpdateMessage(UpdateMessage.CHILD_REMOVED, this);
        Node node = NodeFactory.find(url);
        if (node != null)
        {
            message.getRemoveObjects().add(node);
        }
        notifyObservers(message);
    }
}
