/* Stand-in for the XML model's text language: the language of an element's text content. */
package oracle.bali.xml.metadata.textlanguage;

public class TextLanguage
{
    private final String _name;

    protected TextLanguage(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        return _name;
    }
}
