package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.editor.EditDescriptor;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;

/**
 * Insight data for the operators of an attribute selector, offered when the caret follows an
 * operator character inside brackets: the operators starting with that character. Completing
 * replaces the character with the operator.
 */
public class CSSOperatorInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_OPERATOR));
  private static final String[] OPERATORS = { "=", "~=", "|=", "^=", "$=", "*=" };

  public CSSOperatorInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  public void updateData()
  {
    String typed = String.valueOf(_mInsight.getTextBuffer().getChar(_mInsight.getCaretPosition() - 1));
    List<String> names = new ArrayList<String>();
    for (String operator : OPERATORS)
    {
      if (operator.startsWith(typed))
        names.add(operator);
    }
    setItems(toItems(names));
  }

  public boolean complete(Object selectedObject)
  {
    _mInsight.matchStart = _mInsight.getCaretPosition() - 1;
    _mInsight.matchEnd = _mInsight.getCaretPosition();
    replaceMatch(EDIT_DESCRIPTOR, ((CSSStringItem)selectedObject).getName());
    return false;
  }
}
