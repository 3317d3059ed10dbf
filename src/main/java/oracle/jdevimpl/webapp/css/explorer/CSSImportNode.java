package oracle.jdevimpl.webapp.css.explorer;

import javax.swing.Icon;

/**
 * One @import rule of the style sheet; its label is the imported URI. Its place starts at the
 * rule's keyword, just after the '@' (CommentOutCommand takes the '@' in).
 */
public class CSSImportNode extends CSSExplorerNode
{
    private String _uri;

    public CSSImportNode(CSSExplorer explorer, String uri, int startOffset, int endOffset)
    {
        super(explorer, startOffset + 1, endOffset);
        _uri = uri;
    }

    public String getURI()
    {
        return _uri;
    }

    public Icon getIcon()
    {
        return CSSExplorerArb.getIcon(4);
    }

    public String getShortLabel()
    {
        return _uri;
    }
}
