package oracle.jdevimpl.webapp.css.editor;

import javax.swing.Icon;

import oracle.bali.xml.util.AttributeValueItem;

/**
 * Value choice standing for "a number with a unit": it puts nothing in itself, it tells the
 * insight that units may be offered after a number.
 */
public class NumericAdornerItem implements AttributeValueItem
{
  public Icon getIcon()
  {
    return null;
  }

  public String getDisplayText()
  {
    return "<number>";
  }

  public String selectValue()
  {
    return "";
  }
}
