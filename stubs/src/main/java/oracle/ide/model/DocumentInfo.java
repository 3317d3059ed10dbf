/* Stand-in for the host's DocumentInfo: the description and icon of a node type (see Recognizer). */
package oracle.ide.model;

import javax.swing.Icon;

public class DocumentInfo
{
    private final String _description;
    private final Icon _icon;

    public DocumentInfo(String description, Icon icon)
    {
        _description = description;
        _icon = icon;
    }

    public String getDescription()
    {
        return _description;
    }

    public Icon getIcon()
    {
        return _icon;
    }
}
