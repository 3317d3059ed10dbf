/* Stand-in for the XML model's CSS text language: the one instance, content of <style> elements. */
package oracle.bali.xml.metadata.textlanguage;

public class CSSTextLanguage extends TextLanguage
{
    private static final CSSTextLanguage INSTANCE = new CSSTextLanguage();

    private CSSTextLanguage()
    {
        super("CSS");
    }

    public static CSSTextLanguage getInstance()
    {
        return INSTANCE;
    }
}
