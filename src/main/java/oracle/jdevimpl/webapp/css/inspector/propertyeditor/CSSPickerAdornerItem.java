package oracle.jdevimpl.webapp.css.inspector.propertyeditor;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JColorChooser;

import oracle.bali.xml.util.AttributeValueItem;

/**
 * Value choice that picks a colour: selecting it shows a colour chooser and gives the chosen
 * colour as "#rrggbb". Cancelling (or having no display) vetoes the selection.
 */
public class CSSPickerAdornerItem implements AttributeValueItem
{
  public Icon getIcon()
  {
    return null;
  }

  public String getDisplayText()
  {
    return "Color...";
  }

  public String selectValue() throws PropertyVetoException
  {
    Color color = GraphicsEnvironment.isHeadless() ? null :
      JColorChooser.showDialog(null, getDisplayText(), null);
    if (color == null)
      throw new PropertyVetoException("no colour chosen", null);
    return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }
}
