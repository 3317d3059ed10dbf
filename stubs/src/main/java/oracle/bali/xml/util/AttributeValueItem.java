/* Stand-in for the host's attribute value choice: an icon, a text and the value it puts in. */
package oracle.bali.xml.util;

import java.beans.PropertyVetoException;

import javax.swing.Icon;

public interface AttributeValueItem
{
    Icon getIcon();

    String getDisplayText();

    String selectValue() throws PropertyVetoException;
}
