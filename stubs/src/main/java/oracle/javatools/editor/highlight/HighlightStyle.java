/* Stand-in for the host editor's highlight style: the colour and kind of its underline. */
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle
{
    /** The underline kind drawn as a wave; any other kind is drawn as a straight line. */
    public static final int UNDERLINE_WAVE = 4;

    private final int _underline;
    private final Color _underlineColor;

    public HighlightStyle(int underline, Color underlineColor)
    {
        _underline = underline;
        _underlineColor = underlineColor;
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
