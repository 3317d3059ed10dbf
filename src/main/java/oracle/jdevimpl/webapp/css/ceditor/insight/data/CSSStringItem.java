package oracle.jdevimpl.webapp.css.ceditor.insight.data;

import javax.swing.Icon;

import oracle.javatools.editor.insight.ListDataItem;

/**
 * Used to represent choices for  certain  CSS values,  
 * such as urls, perenthetical expressions etc in the Code Editor Insight.
 *
 */
public class CSSStringItem extends ListDataItem {
  private String name;
  /**
   * The given string is both the name and the display text; getIcon always returns null.
   */
  public CSSStringItem(String name) {
        this.name = name;
  }
  
public Icon getIcon() {
  return null;
}

public String getDisplayText() {
    return getName();
}
    
    @Override
      public String getName() {
        return name;
    }
}
