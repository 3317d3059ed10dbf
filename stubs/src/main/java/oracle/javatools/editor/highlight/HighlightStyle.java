/* Stand-in for the host editor's highlight style: a name and the colour and kind of its underline. */
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle
{
    /** Underline kinds. */
    public static final int UNDERLINE_NONE = 0;
    public static final int UNDERLINE_WAVE = 4;
    public static final int UNDERLINE_LINE = 5;

    private final String _name;
    private final String _displayName;
    private final int _priority;
    private final Color _foreground;
    private final Color _background;
    private final int _fontStyle;
    private final int _underline;
    private final Color _underlineColor;

    public HighlightStyle(String name, String displayName, int priority, Color foreground, Color background,
                          int fontStyle, int underline, Color underlineColor)
    {
        _name = name;
        _displayName = displayName;
        _priority = priority;
        _foreground = foreground;
        _background = background;
        _fontStyle = fontStyle;
        _underline = underline;
        _underlineColor = underlineColor;
    }

    public String getName()
    {
        return _name;
    }

    public int getUnderline()
    {
        return _underline;
    }

    public Color getUnderlineColor()
    {
        return _underlineColor;
    }
}
