/* Stand-in for the host's DefaultURLFilter: a file-chooser filter accepting one extension (and directories). */
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter
{
    private final String _description;
    private final String _extension;

    public DefaultURLFilter(String description, String extension)
    {
        _description = description;
        _extension = extension;
    }

    public String getDescription()
    {
        return _description;
    }

    public boolean accept(URL url)
    {
        return url.getPath().endsWith("/") || URLFileSystem.hasSuffix(url, _extension);
    }

    public String toString()
    {
        return _description;
    }
}
