/*
 * Collects CSS parse problems as the errors branch of the outline, and also acts as a SAC error
 * handler. A pass begins with startDocument, which creates the child list on first use. On later
 * passes it instead collapses the tree row, announces the old children as removed and empties the
 * list. Entries are then added through addCSSError, warning, error or fatalError, and endDocument
 * reloads the row if any were added. hasErrors reports whether the current pass added anything.
 */
package oracle.jdevimpl.webapp.css.explorer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.explorer.TNode;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultAttributes;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;

public class CSSErrorsNode implements Element, ErrorHandler
{
  private CSSExplorer explorer;
  private boolean     hasErrors;
  private ArrayList   children;
  private boolean     showWarnings;

  public CSSErrorsNode(CSSExplorer explorer)
  {
    this.explorer = explorer;
  }

  public Icon getIcon()
  {
    return CSSExplorerArb.getIcon(0);
  }

  public Object getData()
  {
    return this;
  }
  
  public Attributes getAttributes()
  {
    return DefaultAttributes.EMPTY_ATTRIBUTES;
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  @Override
  public String getLongLabel()
  {
    return getShortLabel();
  }

  @Override
  public String getShortLabel()
  {
    return CSSExplorerArb.getString(14);
  }

  /**
   * False both before the first startDocument and after a pass that added nothing.
   */
  public boolean mayHaveChildren()
  {
    if (children == null)
      return false;

    return !children.isEmpty();
  }

  /**
   * Returns null, not an empty iterator, before the first startDocument.
   */
  public Iterator getChildren()
  {
    if (children == null)
      return null;

    return children.iterator();
  }

  public void showWarnings(boolean flag)
  {
    this.showWarnings = flag;
  }

  public boolean hasErrors()
  {
    return hasErrors;
  }

  /**
   * Must run before any add method, because the child list stays null until its first call.
   */
  public void startDocument()
  {
    if (children != null)
    {
      TNode theNode = explorer.findTNode(this);

      if (theNode != null)
      {
        explorer.collapse(theNode, true);
        UpdateMessage message =
          new UpdateMessage(UpdateMessage.CHILD_REMOVED, this);
        // The old children go into the message so the explorer can drop their rows before the list
        // is emptied below.
        message.getRemoveObjects().addAll(children);
        explorer.childrenRemoved(message, theNode, explorer.getTreeModel(),
                                 null);
      }

      CSSExplorerNode.releaseAndEmptyNodes(children);
    }
    else
    {
      children = new ArrayList();
    }

    // Reset on every pass, so hasErrors only reflects entries added since this call.
    hasErrors = false;
  }
  
  public void endDocument()
  {
    if (children != null && !children.isEmpty())
    {
      TNode theNode = explorer.findTNode(this);
      if (theNode != null)
        explorer.getTreeModel().reload(theNode);
    }
  }

  public void addCSSError(CSSParseException exp)
  {
    hasErrors = true;
    CSSErrorNode node = new CSSErrorNode(explorer, exp);
    children.add(node);
  }
  
  public void release()
  {
    CSSExplorerNode.releaseAndEmptyNodes(children);
  }
  
  /**
   * Dropped unless showWarnings(true) was called; a warning that is kept also sets hasErrors.
   */
  public void warning(CSSParseException exp) throws CSSException
  {
    if (!showWarnings)
      return;

    hasErrors = true;

    CSSErrorNode node = new CSSErrorNode(explorer, exp);
    children.add(node);
  }

  public void error(CSSParseException exp) throws CSSException
  {
    hasErrors = true;

    CSSErrorNode node = new CSSErrorNode(explorer, exp);
    children.add(node);
  }

  public void fatalError(CSSParseException exp) throws CSSException
  {
    hasErrors = true;

    CSSErrorNode node = new CSSErrorNode(explorer, exp);
    children.add(node);
  }
}
