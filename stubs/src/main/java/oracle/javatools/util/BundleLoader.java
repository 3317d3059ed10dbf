/*
 * Stand-in for the host's BundleLoader: loads the resource bundle class baseName for the default
 * locale (e.g. baseName_ja under ja); the base class (English) for any locale without a variant.
 */
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader
{
    private BundleLoader()
    {
    }

    public static ResourceBundle getBundle(String baseName, ClassLoader loader)
    {
        return ResourceBundle.getBundle(baseName, Locale.getDefault(), loader,
                                        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_CLASS));
    }
}
