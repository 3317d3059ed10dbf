/* Stand-in for the host's bundle of wizard texts: the entries the palette's add-a-style-sheet dialog reads. */
package oracle.jdevimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Holds texts only at indexes 213 and 429 to 436, read through one shared instance.
 */
public final class WizardsArb extends ArrayResourceBundle
{
    private static final Object[] contents = new Object[437];

    static
    {
        contents[213] = "B&rowse...";
        contents[429] = "Add Style Sheet to Palette";
        contents[430] = "Choose a cascading style sheet (.css) file and give the palette item a name.";
        contents[431] = "&Location:";
        contents[432] = "&Name:";
        contents[433] = "The location must be a cascading style sheet (.css) file.";
        contents[434] = "Add Style Sheet to Palette";
        contents[435] = "The style sheet file does not exist.";
        contents[436] = "The name must not be blank.";
    }

    private static final WizardsArb resources = new WizardsArb();

    protected Object[] getContents()
    {
        return contents;
    }

    public static String getString(int id)
    {
        return resources.getStringImpl(id);
    }
}
