package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.insight.ReadOnlyListModel;
import oracle.javatools.editor.insight.SortedInsightInputFilter;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.ExtendedCSSInsightData;

/**
 * Insight data for at-rule values.
 */

public class CSSAtRuleValueInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_ATRULE_VALUE));

  private CSSStringItem[] _mAtRuleValues;
  private CSSStringItem[] _mMatchingData;
  private ReadOnlyListModel _mListModel;

  /**
   * Constructs a new instance.
   */
  public CSSAtRuleValueInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  /**
   * Rebuilds all Insight Data.
   */
  public void updateData()
  {
    // Values come only from extensions and are keyed by the current at-rule, so this must run
    // again when the at-rule changes.
    List<String> list = getAtRuleValuesData();
    _mAtRuleValues = new CSSStringItem[list.size()];
    for (int i = 0; i < _mAtRuleValues.length; i++)
    {
      String item = list.get(i);
      _mAtRuleValues[i] = new CSSStringItem(item);
    }
    Arrays.sort(_mAtRuleValues);
  }

  /**
   * Returns the list model for this data set.
   *
   * @return the list model
   */

  public javax.swing.ListModel getListModel()
  {
    if (_mListModel == null)
      _mListModel = new ReadOnlyListModel(_mAtRuleValues);
    return _mListModel;
  }

  /**
  * Returns the default list of elements for this InsightData.
  *
  * @return the default list of elements.
  */

  public Object getDefault()
  {
    return _mAtRuleValues;
  }

  /**
   * Returns a currently matching list of items to display for the insight.
   *
   * @return a currently matching list of items to display for the insight.
   */

  public Object[] getData()
  {
    return getMatchingData();
  }

  /**
   * Returns the number of matching items.
   *
   * @return the number of matching items.
   */

  public int getMatchingDataCount()
  {
    if (_mMatchingData == null)
    {
      updateMatchingData();
    }

    return _mMatchingData.length;
  }
  /**
   * Returns the matching items, sorted.
   *
   * @return the matching items, sorted.
   */

  public Object[] getMatchingData()
  {
    if (_mMatchingData == null)
    {
      updateMatchingData();
    }
    // Sorted in place. When no prefix applies, this is _mAtRuleValues itself, which is already
    // sorted.
    Arrays.sort(_mMatchingData);
    return _mMatchingData;
  }

  /**
   * Performs the selected completion.
   *
   * @param selectedObject the selected item.
   *
   * @return true if the insight should end, or false to allow the insight to continue.
   */
  @SuppressWarnings("deprecation")
  public boolean complete(Object selectedObject)
  {
    String selectedItem = ((CSSStringItem)selectedObject).getName();
    BasicEditorPane editorPane = _mInsight.getEditorPane();
    BasicDocument document = _mInsight.getDocument();

    editorPane.beginEdit(EDIT_DESCRIPTOR);
    try
    {
      int length = _mInsight.matchEnd - _mInsight.matchStart;
      String text = _mInsight.getTextBuffer().getString(_mInsight.matchStart,length);
      if (text.trim().length() > 0)
      {
        // The match is removed up to the end of its text, so trailing whitespace in the match
        // stays.
        document.remove(_mInsight.matchStart, text.stripTrailing().length());
        document.insertString(_mInsight.matchStart, selectedItem, null);
      }
      else
        document.insertString(_mInsight.getCaretPosition(), selectedItem, null);
    }
    catch (BadLocationException e)
    {
      System.err.println("Exception occurred in completion: " + e);
      e.printStackTrace();
    }
    finally
    {
      editorPane.endEdit();
    }
    // Always false, so the insight stays open after completing.
    return false;
  }


  /**
   * Partially completes the selected item, does nothing in this case.
   */
  public void partialComplete()
  {
    // we have nothing to do here ...
  }


  /**
   * Updates the matching data based on the state of the insight.
   */
  protected void updateMatchingData()
  {
    _mListModel = null;
    int offset = _mInsight.getCaretPosition() - _mInsight.matchStart;

    // The prefix runs from matchStart to the caret. Outside the range 1 to the match length, the
    // whole list is shown.
    if (offset > 0 && offset <= _mInsight.matchEnd - _mInsight.matchStart)
    {
      String prefix = _mInsight.getTextBuffer().getString(_mInsight.matchStart, offset);
      Vector match = getMatchingData(prefix);
      
      // No match shows the full list rather than an empty one.
      if (match.size() == 0)
        _mMatchingData = _mAtRuleValues;
      else
      {
        _mMatchingData = new CSSStringItem[match.size()];
        match.toArray(_mMatchingData);
      }
    }
    else
    {
      _mMatchingData = _mAtRuleValues;
    }
  }

  /**
   * Collects the known elements starting with the given prefix.
   */
  private Vector getMatchingData(String prefix)
  {
    Vector match = new Vector();
    for (int i = 0; i < _mAtRuleValues.length; i++)
    {
        // Case-insensitive prefix match; the result keeps the sorted order of _mAtRuleValues.
        if (SortedInsightInputFilter.startsWithIgnoreCase(_mAtRuleValues[i].getName(), prefix))
          match.add(_mAtRuleValues[i]);
    }
    return match;
  }

  // gets CSS at-rule value list
  private List<String> getAtRuleValuesData()
  {
    List<String> list = new ArrayList<String>();

    // adding custom insight
    List<ExtendedCSSInsightData> extDataList =
      CSSOptions.getExtendedCSSInsightDataList();
    // No extensions means no values, since there is no built-in list.
    if (!extDataList.isEmpty())
    {
      for (ExtendedCSSInsightData data : extDataList)
      {
        // A null at-rule adds nothing, for every extension.
        if (_mInsight.atRule != null)
        {
          // The at-rule is trimmed before lookup. A null result from an extension is skipped, and
          // values from several extensions are appended with duplicates kept.
          List<String> values = data.getAtRuleValues(_mInsight.atRule.trim());
          if (values != null)
            list.addAll(values);
        }
      }
    }

    return list;
  }
}
