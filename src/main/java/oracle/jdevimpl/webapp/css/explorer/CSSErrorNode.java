/*
 * Tree leaf for one CSS parse problem, placed at the exception's line and column with no end
 * position (-1, -1). It is labelled with the exception's localized message, plus "(line,col)" such
 * as "(3,7)" when explorer debugging is on.
 */
package oracle.jdevimpl.webapp.css.explorer;

import javax.swing.Icon;

import org.w3c.css.sac.CSSParseException;

public class CSSErrorNode extends CSSExplorerNode
{
    private String label;

  public CSSErrorNode(CSSExplorer explorer, CSSParseException exp)
  {
    super(explorer, exp.getLineNumber(), exp.getColumnNumber(), -1, -1);

    this.label = exp.getLocalizedMessage();

    if (CSSExplorer.DEBUG_EXPLORER)
      label += "(" + exp.getLineNumber() + "," +
               exp.getColumnNumber() + ")";
  }

  @Override
  public Icon getIcon()
  {
    return CSSExplorerArb.getIcon(1);
  }

  @Override
  public String getShortLabel()
  {
    return label;
  }
}
