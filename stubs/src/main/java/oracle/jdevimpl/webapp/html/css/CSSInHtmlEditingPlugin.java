/*
 * Stand-in for the HTML editor's CSS support: this host's HTML editing offers no CSS insight, so the
 * provider class registered for it is not kept.
 */
package oracle.jdevimpl.webapp.html.css;

public class CSSInHtmlEditingPlugin
{
    public static void registerCSSInsightProviderClass(Class providerClass)
    {
    }
}
