/* Stand-in for the host's DefaultPaletteItem: a palette item's names, ids and data. */
package oracle.ide.palette2;

import java.util.HashMap;
import java.util.Map;

public class DefaultPaletteItem implements PaletteItem
{
    private String _name;
    private String _description;
    private String _itemId;
    private String _providerId;
    private final Map<String, Object> _data = new HashMap<String, Object>();

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /** This host's palette has no search, so the text is not kept. */
    public void setSearchTextContext(String text)
    {
    }

    public String getItemId()
    {
        return _itemId;
    }

    public void setItemId(String id)
    {
        _itemId = id;
    }

    public String getProviderId()
    {
        return _providerId;
    }

    public void setProviderId(String id)
    {
        _providerId = id;
    }

    /** This host's palette shows no icons, so the icon is not kept. */
    public void setIcon(String icon)
    {
    }

    public Object getData(String key)
    {
        return _data.get(key);
    }

    public void setData(String key, Object value)
    {
        _data.put(key, value);
    }

    public String toString()
    {
        return _name;
    }
}
