package oracle.jdevimpl.webapp.css.ceditor.insight.data;

import javax.swing.Icon;

import oracle.javatools.editor.insight.ListDataItem;

/**
 * Used to represent choices for CSS properties of the CSS statement being edited 
 * in the Code Editor Insight.  
 *
 */
public class CSSPropertyItem extends ListDataItem {
    private String name;
    /**
     * The property name is both the insight name and the display text; getIcon always returns
     * null.
     */
    public CSSPropertyItem(String propertyName) {
        this.name = propertyName;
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
