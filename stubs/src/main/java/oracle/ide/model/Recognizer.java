/*
 * Stand-in for the host's Recognizer: maps file extensions to node classes (TextNode when none
 * matches), node classes to DocumentInfo, and records which node classes convert to which.
 */
package oracle.ide.model;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.ide.net.URLFileSystem;

public final class Recognizer
{
    private static final Map<String, Class> _extensions = new LinkedHashMap<String, Class>();
    private static final Map<Class, DocumentInfo> _infos = new LinkedHashMap<Class, DocumentInfo>();
    private static final Map<Class, Set<Class>> _conversions = new LinkedHashMap<Class, Set<Class>>();

    private Recognizer()
    {
    }

    /** extension with its dot, e.g. ".css". */
    public static synchronized void mapExtensionToClass(String extension, Class nodeClass)
    {
        _extensions.put(extension.toLowerCase(Locale.ROOT), nodeClass);
    }

    /** The node class for the URL's extension, TextNode if none is mapped. */
    public static synchronized Class recognize(URL url)
    {
        Class cls = _extensions.get(URLFileSystem.getSuffix(url).toLowerCase(Locale.ROOT));
        return cls == null? TextNode.class: cls;
    }

    /** The extensions mapped to nodeClass (or to a subclass of it, if subclasses is true). */
    public static synchronized Set<String> getExtensions(Class nodeClass, boolean subclasses)
    {
        Set<String> result = new LinkedHashSet<String>();
        for (Map.Entry<String, Class> e: _extensions.entrySet())
        {
            if (e.getValue() == nodeClass || (subclasses && nodeClass.isAssignableFrom(e.getValue())))
            {
                result.add(e.getKey());
            }
        }
        return result;
    }

    public static synchronized void registerDocumentInfo(Class nodeClass, DocumentInfo info)
    {
        _infos.put(nodeClass, info);
    }

    public static synchronized DocumentInfo getDocumentInfo(Class nodeClass)
    {
        return _infos.get(nodeClass);
    }

    public static synchronized void registerConversion(Class from, Class to)
    {
        _conversions.computeIfAbsent(from, k -> new LinkedHashSet<Class>()).add(to);
    }

    public static synchronized boolean canConvert(Class from, Class to)
    {
        Set<Class> targets = _conversions.get(from);
        return targets != null && targets.contains(to);
    }
}
