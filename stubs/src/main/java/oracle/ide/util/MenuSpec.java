/*
 * Stand-in for the host's MenuSpec: the label, mnemonic and icon of an editor add-in's menu item. This
 * host builds no menu item from it, so nothing is kept.
 */
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec
{
    public MenuSpec(String label, Integer mnemonic, Icon icon)
    {
    }
}
