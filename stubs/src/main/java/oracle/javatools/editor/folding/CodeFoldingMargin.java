/*
 * Stand-in for the host editor's folding margin: beside the pane's text, a [-] at the first line of each
 * expanded block of the pane's CodeFoldingModel and a [+] at each collapsed one; a click toggles the block,
 * the tooltip shows its text. The pane's editor kit gives the lines of a collapsed block after its first
 * no height, and the caret steps over them.
 */
package oracle.javatools.editor.folding;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SizeRequirements;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.WrappedPlainView;

import oracle.javatools.editor.BasicEditorPane;

public class CodeFoldingMargin extends JComponent implements CodeFoldingModelListener, DocumentListener
{
    private final BasicEditorPane _pane;

    /** A margin for the pane, whose folding plug-in has put its model under CodeFoldingModel.class. */
    public CodeFoldingMargin(BasicEditorPane pane, CodeFoldingModel model)
    {
        _pane = pane;
        model.addCodeFoldingModelListener(this);
        pane.getDocument().addDocumentListener(this);
        ToolTipManager.sharedInstance().registerComponent(this);
        pane.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                revalidate();
            }
        });
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                Object block = getBlock(e.getY());
                if (block != null)
                {
                    getModel().setExpanded(block, !getModel().isExpanded(block));
                    // a caret on a line now hidden goes on past it
                    _pane.setCaretPosition(_pane.getCaretPosition());
                }
            }
        });
        pane.setNavigationFilter(new NavigationFilter()
        {
            public void setDot(FilterBypass fb, int dot, Position.Bias bias)
            {
                fb.setDot(visibleOffset(dot, fb.getCaret().getDot()), bias);
            }
        });
    }

    /** The kit of a pane with a folding margin: plain text, wrapped as in a JEditorPane, hidden lines left out. */
    public static EditorKit createEditorKit()
    {
        return new DefaultEditorKit()
        {
            public ViewFactory getViewFactory()
            {
                return new ViewFactory()
                {
                    public View create(Element elem)
                    {
                        return new FoldingView(elem);
                    }
                };
            }
        };
    }

    private CodeFoldingModel getModel()
    {
        return (CodeFoldingModel) _pane.getClientProperty(CodeFoldingModel.class);
    }

    /** Per line of the pane's document: true if it is in a collapsed block, after the block's first line. */
    private static boolean[] getHiddenLines(JTextComponent pane)
    {
        CodeFoldingModel model = pane == null? null: (CodeFoldingModel) pane.getClientProperty(CodeFoldingModel.class);
        if (model == null)
        {
            return new boolean[0];
        }
        Element root = pane.getDocument().getDefaultRootElement();
        boolean[] hidden = new boolean[root.getElementCount()];
        for (Object block: model.getCollapsedBlocks())
        {
            int[] offsets = model.getTextOffsets(block, null);
            int last = root.getElementIndex(Math.max(offsets[0], offsets[1] - 1));
            for (int line = root.getElementIndex(offsets[0]) + 1; line <= last && line < hidden.length; line++)
            {
                hidden[line] = true;
            }
        }
        return hidden;
    }

    /** The dot, or off the hidden lines it is on: back to the end of the line before, or on past them. */
    private int visibleOffset(int dot, int from)
    {
        boolean[] hidden = getHiddenLines(_pane);
        int line = _pane.getLineFromOffset(dot);
        if (line >= hidden.length || !hidden[line])
        {
            return dot;
        }
        int first = line;
        int last = line;
        while (hidden[first])
        {
            first--;
        }
        while (last + 1 < hidden.length && hidden[last + 1])
        {
            last++;
        }
        return dot < from || last + 1 == hidden.length? _pane.getLineEndOffset(first) - 1: _pane.getLineEndOffset(last);
    }

    /** The block that starts on the shown line at y and spans more than that line, or null. */
    private Object getBlock(int y)
    {
        CodeFoldingModel model = getModel();
        int line = _pane.getLineFromOffset(_pane.viewToModel2D(new Point(0, y)));
        Object block = model == null? null: model.getFirstBlockAtLine(line);
        return block != null && _pane.getLineFromOffset(Math.max(0, model.getTextOffsets(block, null)[1] - 1)) > line?
               block: null;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(14, _pane.getPreferredSize().height);
    }

    public String getToolTipText(MouseEvent e)
    {
        Object block = getBlock(e.getY());
        return block == null? null: "<html><pre>" + getModel().getToolTipText(block).replace("&", "&amp;").replace("<", "&lt;");
    }

    protected void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        g.setColor(_pane.getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(_pane.getForeground());
        boolean[] hidden = getHiddenLines(_pane);
        int first = _pane.getLineFromOffset(_pane.viewToModel2D(new Point(0, clip.y)));
        int last = _pane.getLineFromOffset(_pane.viewToModel2D(new Point(0, clip.y + clip.height)));
        for (int line = first; line <= last && line < hidden.length; line++)
        {
            try
            {
                Rectangle r = _pane.modelToView2D(_pane.getLineStartOffset(line)).getBounds();
                Object block = hidden[line]? null: getBlock(r.y);
                if (block != null)
                {
                    int y = r.y + (r.height - 8) / 2;
                    g.drawRect(3, y, 8, 8);
                    g.drawLine(5, y + 4, 9, y + 4);
                    if (!getModel().isExpanded(block))
                    {
                        g.drawLine(7, y + 2, 7, y + 6);
                    }
                }
            }
            catch (BadLocationException e)
            {
                // the line went in an edit: the next paint has it
            }
        }
    }

    public void foldingModelChanged(CodeFoldingModel model)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // the text view lays its lines out again, hiding or showing those of collapsed blocks
                View root = _pane.getUI().getRootView(_pane);
                if (root.getViewCount() > 0)
                {
                    root.getView(0).preferenceChanged(null, true, true);
                }
                _pane.repaint();
                repaint();
            }
        });
    }

    public void insertUpdate(DocumentEvent e)
    {
        repaint();
    }

    public void removeUpdate(DocumentEvent e)
    {
        repaint();
    }

    public void changedUpdate(DocumentEvent e)
    {
    }

    /** The lines of a WrappedPlainView, those hidden given no height and not painted. */
    private static final class FoldingView extends WrappedPlainView
    {
        FoldingView(Element elem)
        {
            super(elem);
        }

        protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r)
        {
            r = super.calculateMajorAxisRequirements(axis, r);
            boolean[] hidden = getHiddenLines((JTextComponent) getContainer());
            for (int i = 0; i < getViewCount() && i < hidden.length; i++)
            {
                if (hidden[i])
                {
                    r.minimum -= (int) getView(i).getMinimumSpan(axis);
                    r.preferred -= (int) getView(i).getPreferredSpan(axis);
                }
            }
            return r;
        }

        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans)
        {
            super.layoutMajorAxis(targetSpan, axis, offsets, spans);
            boolean[] hidden = getHiddenLines((JTextComponent) getContainer());
            for (int i = 0, y = 0; i < spans.length; y += spans[i++])
            {
                spans[i] = i < hidden.length && hidden[i]? 0: spans[i];
                offsets[i] = y;
            }
        }

        protected void paintChild(Graphics g, Rectangle alloc, int index)
        {
            if (alloc.height > 0)
            {
                super.paintChild(g, alloc, index);
            }
        }
    }
}
