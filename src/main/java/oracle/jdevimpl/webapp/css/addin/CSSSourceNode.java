package oracle.jdevimpl.webapp.css.addin;

import java.net.URL;

import oracle.ide.model.TextNode;
import oracle.javatools.buffer.WriteLockRequestListener;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;

/**
 * The node of a .css file. Its style sheets are read against the editing metadata of the CSS
 * options.
 */
public class CSSSourceNode extends TextNode
{
    public CSSSourceNode()
    {
    }

    public CSSSourceNode(URL url)
    {
        super(url);
    }

    public CSSMetadata getCSSMetadata()
    {
        return CSSOptions.getOptions().getEditingMetadata();
    }

    /**
     * The listener is told when a write lock on this node's buffer is requested.
     */
    public void addWriteLockRequestListener(WriteLockRequestListener listener)
    {
        acquireTextBuffer().addWriteLockRequestListener(listener);
    }

    public void removeWriteLockRequestListener(WriteLockRequestListener listener)
    {
        acquireTextBuffer().removeWriteLockRequestListener(listener);
    }
}
