/* Stand-in for the host's Node: a document known by its URL, with observers. */
package oracle.ide.model;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.net.URLFileSystem;

public class Node extends DefaultElement
{
    private URL _url;
    private final List<Observer> _observers = new CopyOnWriteArrayList<Observer>();

    public Node()
    {
    }

    public Node(URL url)
    {
        _url = url;
    }

    public URL getURL()
    {
        return _url;
    }

    public void setURL(URL url)
    {
        _url = url;
    }

    public String getShortLabel()
    {
        return _url == null? "": URLFileSystem.getFileName(_url);
    }

    public String getLongLabel()
    {
        return _url == null? "": URLFileSystem.getPath(_url);
    }

    public void attach(Observer observer)
    {
        if (!_observers.contains(observer))
        {
            _observers.add(observer);
        }
    }

    public void detach(Observer observer)
    {
        _observers.remove(observer);
    }

    /** Sends the message to every attached observer, with this node as the observed object. */
    public void notifyObservers(UpdateMessage message)
    {
        for (Observer o: _observers)
        {
            o.update(this, message);
        }
    }
}
