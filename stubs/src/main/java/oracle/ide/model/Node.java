/* Stand-in for the host's Node: a document known by its URL, with observers. */
package oracle.ide.model;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import oracle.ide.net.URLFileSystem;

public class Node implements Element
{
    private URL _url;
    private final Attributes _attributes = new DefaultAttributes();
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

    public String getToolTipText()
    {
        return getLongLabel();
    }

    public Icon getIcon()
    {
        return null;
    }

    public Object getData()
    {
        return this;
    }

    public Attributes getAttributes()
    {
        return _attributes;
    }

    public boolean mayHaveChildren()
    {
        return false;
    }

    public Iterator getChildren()
    {
        return Collections.emptyIterator();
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

    public String toString()
    {
        return getShortLabel();
    }
}
