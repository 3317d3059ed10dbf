package oracle.jdevimpl.webapp.css.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

import oracle.bali.xml.util.AttributeValueItem;
import oracle.bali.xml.util.DefaultAttributeValueItem;
import oracle.javatools.editor.insight.ReadOnlyListModel;
import oracle.jdevimpl.webapp.css.inspector.propertyeditor.CSSPickerAdornerItem;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.ShorthandProperty;
import oracle.jdevimpl.webapp.model.css.SimpleProperty;

/**
 * The value choices of a CSS property, from the CSS metadata: its keywords (a shorthand's are
 * those of its longhands), the colour names when it takes colours, and "inherit"; with adorners,
 * also a colour picker and the marker for numbers with units.
 */
public class ModelFactory
{
  /** CSSPrimitiveValue types of numbers, percentages, lengths, angles, times and frequencies. */
  private static final short LAST_NUMERIC_TYPE = 17;
  private static final short RGBCOLOR_TYPE = 25;

  /**
   * @return a list model of AttributeValueItems, or null when the property offers no value
   */
  public static ListModel getModel(Property property, boolean withAdorners)
  {
    Property[] properties = property.isShorthand() ?
      ShorthandProperty.getLonghandsFor(property) : new Property[] { property };
    CSSMetadata metadata = CSSOptions.getOptions().getEditingMetadata();
    Set<String> values = new LinkedHashSet<String>();
    boolean numeric = false;
    boolean color = false;
    for (Property p : properties)
    {
      if (p instanceof SimpleProperty)
      {
        values.addAll(((SimpleProperty)p).getKeywords());
        short[] types = ((SimpleProperty)p).getValidPrimitives();
        for (int i = 0; types != null && i < types.length; i++)
        {
          numeric |= types[i] <= LAST_NUMERIC_TYPE;
          color |= types[i] == RGBCOLOR_TYPE;
        }
      }
    }
    if (color)
      values.addAll(metadata.getColorNames());
    List<AttributeValueItem> items = new ArrayList<AttributeValueItem>();
    if (withAdorners && color)
      items.add(new CSSPickerAdornerItem());
    if (withAdorners && numeric)
      items.add(new NumericAdornerItem());
    if (items.isEmpty() && values.isEmpty())
      return null;
    values.add("inherit");
    for (String value : values)
      items.add(new DefaultAttributeValueItem(value));
    return new ReadOnlyListModel(items.toArray());
  }

  /**
   * Orders the adorners first, then the values by their text.
   */
  public static Comparator getComparator(Property property)
  {
    return new Comparator<AttributeValueItem>()
    {
      public int compare(AttributeValueItem a, AttributeValueItem b)
      {
        boolean aValue = a instanceof DefaultAttributeValueItem;
        boolean bValue = b instanceof DefaultAttributeValueItem;
        if (aValue != bValue)
          return aValue ? 1 : -1;
        return String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayText(), b.getDisplayText());
      }
    };
  }
}
