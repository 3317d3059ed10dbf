/*
 * Checks that CSSLangArb.getString answers in the JVM default locale by loading a fresh copy of
 * the class for each locale in its own class loader, whose parent is the platform loader, so the
 * copy the test itself loaded, with its cached bundle, is bypassed.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * CSSLangArb loads its bundle once, for the default locale, so each locale is tried in a fresh
 * class loader.
 */
public class CSSLangArbTest
{
    @Test
    public void getStringFollowsTheDefaultLocale() throws Exception
    {
        assertEquals("CSS\u30D7\u30ED\u30D1\u30C6\u30A3\u88DC\u5B8C", stringOneUnder(Locale.JAPANESE));
        assertEquals("CSS Property Completion", stringOneUnder(Locale.ENGLISH));
    }

    private static String stringOneUnder(Locale locale) throws Exception
    {
        // Saved so the finally block restores it even if loading or the reflective call fails.
        Locale old = Locale.getDefault();
        URL classes = CSSLangArb.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            // Set before Class.forName initializes the class, since the bundle is loaded once at
            // that point.
            Locale.setDefault(locale);
            Class<?> arb = Class.forName(CSSLangArb.class.getName(), true, loader);
            return (String) arb.getMethod("getString", int.class).invoke(null, CSSLangArb.PROPERTY_COMPLETION_EDIT);
        }
        finally
        {
            Locale.setDefault(old);
        }
    }
}
