/*
 * Stand-in for the host editor's highlight layer: ranges of a pane drawn with a style, as an underline
 * (a wave or a line in the style's colour) through the pane's Swing Highlighter.
 */
package oracle.javatools.editor.highlight;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

import oracle.javatools.editor.BasicEditorPane;

public class HighlightLayer
{
    private final BasicEditorPane _pane;
    private final List<Object> _tags = new ArrayList<Object>();

    public HighlightLayer(BasicEditorPane pane)
    {
        _pane = pane;
    }

    /** Underlines [start, end) with the style. */
    public Object addHighlight(HighlightStyle style, int start, int end)
    {
        try
        {
            Object tag = _pane.getHighlighter().addHighlight(start, end, new UnderlinePainter(style));
            _tags.add(tag);
            return tag;
        }
        catch (BadLocationException e)
        {
            return null;
        }
    }

    public Object addLineHighlight(HighlightStyle style, int line)
    {
        return addHighlight(style, _pane.getLineStartOffset(line), _pane.getLineEndOffset(line));
    }

    public void removeAllHighlights()
    {
        for (Object tag: _tags)
        {
            _pane.getHighlighter().removeHighlight(tag);
        }
        _tags.clear();
    }

    /** The painter of this layer's highlights: it draws its style's underline. */
    public static final class UnderlinePainter extends LayeredHighlighter.LayerPainter
    {
        private final HighlightStyle _style;

        UnderlinePainter(HighlightStyle style)
        {
            _style = style;
        }

        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
        {
        }

        public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view)
        {
            Rectangle r;
            try
            {
                Shape s = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds);
                r = s instanceof Rectangle? (Rectangle) s: s.getBounds();
            }
            catch (BadLocationException e)
            {
                return null;
            }
            g.setColor(_style.getUnderlineColor());
            int y = r.y + r.height - 2;
            if (_style.getUnderline() == HighlightStyle.UNDERLINE_WAVE)
            {
                for (int x = r.x; x < r.x + r.width; x += 4)
                {
                    g.drawLine(x, y, x + 2, y - 2);
                    g.drawLine(x + 2, y - 2, x + 4, y);
                }
            }
            else
            {
                g.drawLine(r.x, y, r.x + r.width, y);
            }
            return r;
        }
    }
}
