package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.Collection;

import oracle.javatools.editor.EditDescriptor;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;

/**
 * Insight data for type selectors: the HTML element names.
 */
public class CSSHtmlElementsInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(8));

  public CSSHtmlElementsInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  public void updateData()
  {
    setItems(toItems(_mInsight.cssMetadata.getHtmlElementNames()));
  }

  public boolean complete(Object selectedObject)
  {
    replaceMatch(EDIT_DESCRIPTOR, ((CSSStringItem)selectedObject).getName());
    return false;
  }

  static CSSStringItem[] toItems(Collection<String> names)
  {
    CSSStringItem[] items = new CSSStringItem[names.size()];
    int i = 0;
    for (String name : names)
      items[i++] = new CSSStringItem(name);
    return items;
  }
}
