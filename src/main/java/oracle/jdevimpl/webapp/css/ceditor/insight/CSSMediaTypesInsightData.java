/*
 * Completion list of the media types in the insight's CSS metadata for an @media rule; choosing
 * one replaces the typed match.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight;

import oracle.javatools.editor.EditDescriptor;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;

/**
 * Insight data for the media types of an @media rule.
 */
public class CSSMediaTypesInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_AT_MEDIA_TYPES));

  public CSSMediaTypesInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  public void updateData()
  {
    // Runs from the base constructor once _mInsight is set; setItems sorts the types.
    setItems(toItems(_mInsight.cssMetadata.getMediaTypes()));
  }

  public boolean complete(Object selectedObject)
  {
    replaceMatch(EDIT_DESCRIPTOR, ((CSSStringItem)selectedObject).getName());
    // False, so insight stops after a media type.
    return false;
  }
}
