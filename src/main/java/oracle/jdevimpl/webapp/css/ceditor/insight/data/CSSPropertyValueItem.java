/*
 * Wraps an AttributeValueItem as an insight list entry: the icon and display text come from the
 * item, and the inserted name comes from selectValue, or an empty string when the selection is
 * vetoed. Ordering uses the supplied comparator on both wrapped items when all three are present,
 * and the base ordering otherwise.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight.data;

import java.beans.PropertyVetoException;
import java.util.Comparator;

import javax.swing.Icon;

import oracle.bali.xml.util.AttributeValueItem;
import oracle.javatools.editor.insight.ListDataItem;

public class CSSPropertyValueItem extends ListDataItem {
  private Comparator comparator;
  private AttributeValueItem item;
  
  public CSSPropertyValueItem(AttributeValueItem item, Comparator comp) {
    this.item = item;
    this.comparator = comp;
  }

  public Object getValue() {
    return this.item;
  }


  public Icon getIcon() {
    return this.item.getIcon();
  }

  public String getDisplayText() {
    return this.item.getDisplayText();
  }
  
  @Override
  public String getName() {
    try {
      return this.item.selectValue();
    }
    catch (PropertyVetoException exc) {
      return "";
    }
  }
  
  @Override
  public int compareTo(Object object) {
    // Comparing with an object of any other class throws ClassCastException.
    CSSPropertyValueItem other = (CSSPropertyValueItem) object;
    if (other.item != null && this.item != null && this.comparator != null){
      return this.comparator.compare(this.item, other.item);
    } 
    else {
      return super.compareTo(object);
    }
  }
}
