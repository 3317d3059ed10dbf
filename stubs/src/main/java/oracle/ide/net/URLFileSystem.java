/* Stand-in for the host's URLFileSystem: file operations and path arithmetic on (file) URLs. */
package oracle.ide.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

public final class URLFileSystem
{
    private URLFileSystem()
    {
    }

    /** The local path of a file URL, else the URL's decoded path. */
    public static String getPath(URL url)
    {
        try
        {
            return "file".equals(url.getProtocol())? new File(url.toURI()).getPath(): url.toURI().getPath();
        }
        catch (URISyntaxException | IllegalArgumentException e)
        {
            return url.getPath();
        }
    }

    public static boolean exists(URL url)
    {
        return url != null && "file".equals(url.getProtocol()) && new File(getPath(url)).exists();
    }

    /** The last name of the URL's path, without a trailing '/'. */
    public static String getFileName(URL url)
    {
        String path = decodedPath(url);
        if (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String decodedPath(URL url)
    {
        try
        {
            String path = url.toURI().getPath();
            return path == null? url.getPath(): path;
        }
        catch (URISyntaxException e)
        {
            return url.getPath();
        }
    }

    /** The file name's extension with its dot (".css"), or "" if there is none. */
    public static String getSuffix(URL url)
    {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0? "": name.substring(dot);
    }

    public static boolean hasSuffix(URL url, String suffix)
    {
        return getSuffix(url).equalsIgnoreCase(suffix);
    }

    /** The URL of the enclosing directory (ending with '/'), or null at the root. */
    public static URL getParent(URL url)
    {
        String spec = url.toExternalForm();
        if (spec.endsWith("/"))
        {
            spec = spec.substring(0, spec.length() - 1);
        }
        int slash = spec.lastIndexOf('/');
        if (slash < 0 || spec.substring(0, slash).endsWith(":"))
        {
            return null;
        }
        try
        {
            return new URL(spec.substring(0, slash + 1));
        }
        catch (java.net.MalformedURLException e)
        {
            return null;
        }
    }

    /** The spec of url relative to the directory base, with '/' separators ("css/site.css", "../a.css"). */
    public static String toRelativeSpec(URL url, URL base)
    {
        if (base == null)
        {
            return url.toExternalForm();
        }
        try
        {
            Path from = Path.of("/", decodedPath(base));
            Path to = Path.of("/", decodedPath(url));
            return from.relativize(to).toString().replace(File.separatorChar, '/');
        }
        catch (IllegalArgumentException e)
        {
            return url.toExternalForm();
        }
    }
}
