/* Stand-in for the host's MenuSpec: the label, mnemonic and icon of a menu item. */
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec
{
    private final String _label;
    private final Integer _mnemonic;
    private final Icon _icon;

    public MenuSpec(String label, Integer mnemonic, Icon icon)
    {
        _label = label;
        _mnemonic = mnemonic;
        _icon = icon;
    }

    public String getLabel()
    {
        return _label;
    }

    public Icon getIcon()
    {
        return _icon;
    }
}
