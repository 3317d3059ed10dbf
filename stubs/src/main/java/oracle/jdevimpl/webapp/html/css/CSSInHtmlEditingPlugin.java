/* Stand-in for the HTML editor's CSS support: keeps the insight provider class it uses for CSS inside HTML. */
package oracle.jdevimpl.webapp.html.css;

public class CSSInHtmlEditingPlugin
{
    private static Class _providerClass;

    public static void registerCSSInsightProviderClass(Class providerClass)
    {
        _providerClass = providerClass;
    }
}
