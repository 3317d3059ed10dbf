/*
 * Stand-in for the host's ExtensionRegistry: hands each extension a private folder under the
 * user's settings directory, ${user.home}/.css-editor/system/<name>/, or under the folder named by
 * the system property css-editor.system.dir (tests point it at a temporary folder).
 */
package oracle.ide;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ExtensionRegistry
{
    public static final String SYSTEM_DIR_PROPERTY = "css-editor.system.dir";

    private static final ExtensionRegistry _registry = new ExtensionRegistry();

    public static ExtensionRegistry getExtensionRegistry()
    {
        return _registry;
    }

    /** The folder's URL (ending with '/'); the folder is made if missing. */
    public URL getSystemDirectory(String name)
    {
        String root = System.getProperty(SYSTEM_DIR_PROPERTY);
        File base = root != null? new File(root):
                    new File(System.getProperty("user.home"), ".css-editor" + File.separator + "system");
        File dir = new File(base, name);
        dir.mkdirs();
        try
        {
            return dir.getAbsoluteFile().toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
