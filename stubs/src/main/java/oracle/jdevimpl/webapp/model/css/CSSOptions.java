/*
 * Stand-in for the outside CSS options: the editing metadata that style sheets are checked
 * against, change listeners told when it is replaced, and the registered insight extensions.
 */
package oracle.jdevimpl.webapp.model.css;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CSSOptions {

    private static final CSSOptions _options = new CSSOptions();
    private static final List<ExtendedCSSInsightData> _insightData =
        new ArrayList<ExtendedCSSInsightData>();

    private final List<ChangeListener> _listeners = new CopyOnWriteArrayList<ChangeListener>();
    private volatile CSSMetadata _metadata = new CSSMetadata();

    private CSSOptions() {
    }

    public static CSSOptions getOptions() {
        return _options;
    }

    public CSSMetadata getEditingMetadata() {
        return _metadata;
    }

    /** Replaces the editing metadata and tells the change listeners. */
    public void setEditingMetadata(CSSMetadata metadata) {
        _metadata = metadata;
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : _listeners)
            listener.stateChanged(event);
    }

    public void addChangeListener(ChangeListener listener) {
        _listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        _listeners.remove(listener);
    }

    /** The registered insight extensions; an extension adds itself to this list. */
    public static List<ExtendedCSSInsightData> getExtendedCSSInsightDataList() {
        return _insightData;
    }
}
