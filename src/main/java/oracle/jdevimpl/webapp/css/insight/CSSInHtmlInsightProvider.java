package oracle.jdevimpl.webapp.css.insight;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;

/**
 * Base of the CSS code insight: an editor plugin that is its own insight provider. It gives its
 * subclasses the caret, the document and the text buffer of the editor pane it is installed on.
 */
public abstract class CSSInHtmlInsightProvider extends AbstractInsight
                                               implements InsightProvider
{
  /**
   * Tells whether the data was made by this provider.
   */
  public abstract boolean isCSSInsightData(InsightData data);

  /**
   * The insight data at the caret for CSS that starts at the offset, such as the text of an HTML
   * page's style element.
   */
  public abstract InsightData getInsightData(int startOffset);

  public int getCaretPosition()
  {
    return getEditorPane().getCaretPosition();
  }

  public BasicDocument getDocument()
  {
    return (BasicDocument)getEditorPane().getDocument();
  }

  public TextBuffer getTextBuffer()
  {
    return getDocument().getTextBuffer();
  }
}
