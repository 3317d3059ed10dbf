/* Stand-in for the host's URLFactory: makes file and directory URLs (a directory URL ends with '/'). */
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public final class URLFactory
{
    private URLFactory()
    {
    }

    /** A URL from its spec; a spec without a protocol is a file path. Null if it cannot be made. */
    public static URL newURL(String spec)
    {
        try
        {
            return URI.create(spec).getScheme() != null && URI.create(spec).getScheme().length() > 1?
                   new URL(spec): newFileURL(spec);
        }
        catch (IllegalArgumentException | MalformedURLException e)
        {
            return newFileURL(spec);
        }
    }

    public static URL newFileURL(String path)
    {
        return toURL(new File(path).getAbsoluteFile().toURI());
    }

    /** The URL of directory name under the directory base. */
    public static URL newDirURL(URL base, String name)
    {
        String spec = base.toExternalForm();
        if (!spec.endsWith("/"))
        {
            spec += "/";
        }
        if (!name.endsWith("/"))
        {
            name += "/";
        }
        try
        {
            return new URL(new URL(spec), name);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    static URL toURL(URI uri)
    {
        try
        {
            return uri.toURL();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }
}
