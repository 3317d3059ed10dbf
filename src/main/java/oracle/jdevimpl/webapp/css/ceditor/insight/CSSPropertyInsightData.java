package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.Collection;

import oracle.javatools.editor.EditDescriptor;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSPropertyItem;

/**
 * Insight data for property names: the properties of the CSS metadata. Completing puts in the
 * name, and ": " after it when no separator follows yet.
 */
public class CSSPropertyInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.PROPERTY_COMPLETION_EDIT));

  public CSSPropertyInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  public void updateData()
  {
    Collection<String> names = _mInsight.cssMetadata.getPropertyNames();
    CSSPropertyItem[] items = new CSSPropertyItem[names.size()];
    int i = 0;
    for (String name : names)
      items[i++] = new CSSPropertyItem(name);
    setItems(items);
  }

  /**
   * Returns true, so that the insight goes on with the values of the property.
   */
  public boolean complete(Object selectedObject)
  {
    String name = ((CSSPropertyItem)selectedObject).getName();
    replaceMatch(EDIT_DESCRIPTOR, _mInsight.needsSeparator ? name + ": " : name);
    return _mInsight.needsSeparator;
  }
}
