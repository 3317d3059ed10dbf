package oracle.jdevimpl.webapp.css.ceditor.insight.data;

import java.beans.PropertyVetoException;

import javax.swing.Icon;

import oracle.bali.xml.util.AttributeValueItem;
import oracle.javatools.editor.insight.ListDataItem;

/**
 * Used to represent choices for CSS selectors when editing HTML style attribute 
 * in the Code Editor Insight.
 *
 */
public class CSSSelectorItem extends ListDataItem {
  /**
   * Icon, display text and name all come from the wrapped item, so a null item makes these methods
   * throw NullPointerException.
   */
  private AttributeValueItem item;
  public CSSSelectorItem(AttributeValueItem item) {
    this.item = item;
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
}
