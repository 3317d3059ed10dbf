/* Stand-in for the host's plain attribute value choice: a value shown and put in as is. */
package oracle.bali.xml.util;

import javax.swing.Icon;

public class DefaultAttributeValueItem implements AttributeValueItem
{
    private final String _value;

    public DefaultAttributeValueItem(String value)
    {
        _value = value;
    }

    public Icon getIcon()
    {
        return null;
    }

    public String getDisplayText()
    {
        return _value;
    }

    public String selectValue()
    {
        return _value;
    }

    public String toString()
    {
        return _value;
    }
}
