/*
 * Stand-in for the host editor's settings: named values; a change is told to the installed editor plug-ins
 * (each BasicEditorPane adds its plug-ins as listeners while they are installed).
 */
package oracle.javatools.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditorProperties
{
    public static final String PROPERTY_TAB_SIZE = "tab-size";
    public static final String PROPERTY_INDENT_SIZE = "indent-size";
    public static final String PROPERTY_USE_TABS = "use-tabs";

    private static final EditorProperties _properties = new EditorProperties();

    private final Map<String, Object> _values = new ConcurrentHashMap<String, Object>();
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

    public static EditorProperties getProperties()
    {
        return _properties;
    }

    public void putBooleanProperty(String key, boolean value)
    {
        putProperty(key, Boolean.valueOf(value));
    }

    public boolean getBooleanProperty(String key, boolean defaultValue)
    {
        Object value = _values.get(key);
        return value instanceof Boolean? (Boolean) value: defaultValue;
    }

    public int getIntegerProperty(String key, int defaultValue)
    {
        Object value = _values.get(key);
        return value instanceof Integer? (Integer) value: defaultValue;
    }

    private void putProperty(String key, Object value)
    {
        Object old = _values.put(key, value);
        _support.firePropertyChange(key, old, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        _support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _support.removePropertyChangeListener(listener);
    }
}
