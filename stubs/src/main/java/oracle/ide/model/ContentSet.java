/* Stand-in for the host's ContentSet: a root directory of project files (e.g. the web content). */
package oracle.ide.model;

import java.net.URL;

import oracle.ide.net.URLFileSystem;

public class ContentSet
{
    private final URL _root;

    public ContentSet(URL root)
    {
        _root = root;
    }

    public URL getRootDirectory()
    {
        return _root;
    }

    public boolean contains(URL url)
    {
        String root = _root.toExternalForm();
        return url.toExternalForm().startsWith(root.endsWith("/")? root: root + "/");
    }

    /** The path of url relative to the root, with '/' separators and no leading '/'. */
    public String toRelativePath(URL url)
    {
        return URLFileSystem.toRelativeSpec(url, _root);
    }
}
