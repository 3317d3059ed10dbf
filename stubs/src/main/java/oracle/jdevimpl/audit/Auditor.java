/*
 * Stand-in for the host's audit of a page: walks the DOM of its XML model, calling the registered
 * analyzers' enter and exit for each document, element and text node, and keeps the violations
 * reported; the dependencies added stay tracked until dispose, and their change audits the page again.
 */
package oracle.jdevimpl.audit;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.model.XmlModel;
import oracle.jdeveloper.audit.analyzer.Analyzer;
import oracle.jdeveloper.audit.analyzer.AuditContext;
import oracle.jdeveloper.audit.analyzer.Rule;
import oracle.jdeveloper.audit.analyzer.Violation;
import oracle.jdeveloper.audit.extension.ExtensionResource;
import oracle.jdeveloper.audit.model.Dependency;
import oracle.jdeveloper.audit.model.ModelType;
import oracle.jdevimpl.audit.xml.XmlModelAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class Auditor implements AuditContext, Dependency.Listener
{
    private static final Map<Class<? extends Analyzer>, ResourceBundle> _analyzers =
        new LinkedHashMap<Class<? extends Analyzer>, ResourceBundle>();

    private final XMLSourceNode _page;
    private final XmlModelAdapter _model;
    private final List<Violation> _violations = new ArrayList<Violation>();
    private final List<Dependency> _dependencies = new ArrayList<Dependency>();
    private final List<ChangeListener> _listeners = new CopyOnWriteArrayList<ChangeListener>();
    private Node _construct;
    private ResourceBundle _bundle;
    private boolean _rerunPending;

    private Auditor(XMLSourceNode page)
    {
        _page = page;
        _model = new XmlModelAdapter(page.getXmlContext().getModel());
    }

    /** Registers an analyzer class (as an extension's manifest does); bundle holds its rules' labels. */
    public static synchronized void registerAnalyzer(Class<? extends Analyzer> analyzer, ResourceBundle bundle)
    {
        _analyzers.put(analyzer, bundle);
    }

    /** Audits the page; the result is kept (its dependencies tracked) until dispose. */
    public static Auditor audit(XMLSourceNode page)
    {
        Auditor auditor = new Auditor(page);
        auditor.run();
        return auditor;
    }

    public synchronized List<Violation> getViolations()
    {
        return new ArrayList<Violation>(_violations);
    }

    /** Told after each audit again. */
    public void addChangeListener(ChangeListener listener)
    {
        _listeners.add(listener);
    }

    /** Drops the result: its dependencies are no longer tracked. */
    public synchronized void dispose()
    {
        for (Dependency d: _dependencies)
        {
            d.stopTracking();
        }
        _dependencies.clear();
    }

    public Object getModel()
    {
        return _model;
    }

    public URL getUrl()
    {
        return _page.getURL();
    }

    public Object produceFragment(Class type)
    {
        try
        {
            ModelType fragment = (ModelType) type.getDeclaredConstructor().newInstance();
            inject(fragment, _bundle);
            fragment.auditFragment(this, _construct);
            return fragment;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void addDependency(Dependency dependency)
    {
        _dependencies.add(dependency);
    }

    public void report(Rule rule, int line, int column, String message)
    {
        _violations.add(new Violation(rule, line, column, message));
    }

    /** A dependency changed: audit again, once for a sequence of changes. */
    public void dependencyChanged(Dependency dependency, boolean possibleSequence)
    {
        if (!possibleSequence)
        {
            rerun();
            return;
        }
        synchronized (this)
        {
            if (_rerunPending)
            {
                return;
            }
            _rerunPending = true;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                synchronized (Auditor.this)
                {
                    _rerunPending = false;
                }
                rerun();
            }
        });
    }

    private void rerun()
    {
        dispose();
        run();
        for (ChangeListener l: _listeners)
        {
            l.stateChanged(new ChangeEvent(this));
        }
    }

    private synchronized void run()
    {
        _violations.clear();
        Map<Analyzer, ResourceBundle> analyzers = new LinkedHashMap<Analyzer, ResourceBundle>();
        synchronized (Auditor.class)
        {
            for (Map.Entry<Class<? extends Analyzer>, ResourceBundle> e: _analyzers.entrySet())
            {
                try
                {
                    Analyzer analyzer = e.getKey().getDeclaredConstructor().newInstance();
                    inject(analyzer, e.getValue());
                    analyzers.put(analyzer, e.getValue());
                }
                catch (ReflectiveOperationException ex)
                {
                    throw new IllegalStateException(ex);
                }
            }
        }
        XmlModel model = _model.getXmlModel();
        model.acquireReadLock();
        try
        {
            walk(model.getDocument(), analyzers);
        }
        finally
        {
            model.releaseReadLock();
        }
        for (Dependency d: _dependencies)
        {
            d.startTracking(this);
        }
    }

    private void walk(Node node, Map<Analyzer, ResourceBundle> analyzers)
    {
        Class type = node instanceof Document? Document.class: node instanceof Element? Element.class:
                     node instanceof Text? Text.class: null;
        if (type != null)
        {
            call("enter", type, node, analyzers);
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            walk(child, analyzers);
        }
        if (type != null)
        {
            call("exit", type, node, analyzers);
        }
    }

    private void call(String name, Class type, Node node, Map<Analyzer, ResourceBundle> analyzers)
    {
        for (Map.Entry<Analyzer, ResourceBundle> e: analyzers.entrySet())
        {
            Method method;
            try
            {
                method = e.getKey().getClass().getMethod(name, AuditContext.class, type);
            }
            catch (NoSuchMethodException ex)
            {
                continue;
            }
            _construct = node;
            _bundle = e.getValue();
            try
            {
                method.invoke(e.getKey(), this, node);
            }
            catch (IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
            catch (InvocationTargetException ex)
            {
                Throwable cause = ex.getCause();
                throw cause instanceof RuntimeException? (RuntimeException) cause: new IllegalStateException(cause);
            }
        }
    }

    /** Fills the object's @ExtensionResource Rule fields. */
    private static void inject(Object target, ResourceBundle bundle) throws IllegalAccessException
    {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass())
        {
            for (Field f: c.getDeclaredFields())
            {
                ExtensionResource resource = f.getAnnotation(ExtensionResource.class);
                if (resource != null && f.getType() == Rule.class)
                {
                    f.setAccessible(true);
                    f.set(target, new Rule(resource.value(), bundle));
                }
            }
        }
    }
}
