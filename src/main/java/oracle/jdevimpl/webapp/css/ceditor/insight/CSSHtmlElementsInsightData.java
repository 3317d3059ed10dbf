/*
 * Completion list of the HTML element names in the insight's CSS metadata; choosing one replaces
 * the typed match with its name.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight;

import oracle.javatools.editor.EditDescriptor;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;

/**
 * Insight data for type selectors: the HTML element names.
 */
public class CSSHtmlElementsInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_SELECTOR));

  public CSSHtmlElementsInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  public void updateData()
  {
    // Runs from the base constructor once _mInsight is set; setItems sorts the names.
    setItems(toItems(_mInsight.cssMetadata.getHtmlElementNames()));
  }

  public boolean complete(Object selectedObject)
  {
    replaceMatch(EDIT_DESCRIPTOR, ((CSSStringItem)selectedObject).getName());
    // False, so insight stops after an element name.
    return false;
  }
}
