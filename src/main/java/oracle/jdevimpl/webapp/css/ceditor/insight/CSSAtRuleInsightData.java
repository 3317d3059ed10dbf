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
 * Insight data for at-rule selectors.
 */

public class CSSAtRuleInsightData extends CSSInsightData
{
  /**
   * The edit descriptor is shared by every completion this class performs.
   */
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_ATRULE));
  private CSSStringItem[] _mAtRules;
  private CSSStringItem[] _mMatchingData;
  private ReadOnlyListModel _mListModel;
  private List<String> _mAtRulesList;

  /**
   * Constructs a new instance.
   */
  public CSSAtRuleInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  /**
   * Rebuilds all Insight Data.
   */
  public void updateData()
  {
    // The raw name list is kept as well, because isValidAtRule checks the matched text against it;
    // until this runs, no text counts as a known at-rule.
    _mAtRulesList = getAtRulesData();
    _mAtRules = new CSSStringItem[_mAtRulesList.size()];
    for (int i = 0;i < _mAtRules.length;i++)
    {
      String item = _mAtRulesList.get(i);
      _mAtRules[i] = new CSSStringItem(item);
    }
    // Sorted once here. The prefix filter walks this array in order, so its matches come out in
    // the same sorted order.
    Arrays.sort(_mAtRules);
  }

  /**
   * Returns the list model for this data set.
   *
   * @return the list model
   */
  public javax.swing.ListModel getListModel()
  {
    if (_mListModel == null)
      _mListModel = new ReadOnlyListModel(_mAtRules);
    return _mListModel;
  }

  /**
   * Returns the default list of elements for this InsightData.
   *
   * @return the default list of elements.
   */
  public Object getDefault()
  {
    return _mAtRules;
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

    // When no prefix applies, this is the _mAtRules array itself, sorted in place. It was already
    // sorted in updateData, so its order does not change.
    Arrays.sort(_mMatchingData);
    return _mMatchingData;
  }

  /**
   * Performs the selected completion.
   *
   * @param selectedObject the selected item.
   *
   * @return true if the insight should end, or false to allow the 
   * insight to continue.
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
      String match = _mInsight.getTextBuffer().getString(_mInsight.matchStart,
                                                         length);
      String text = match.trim();
      // Where the name goes in: matchStart, or the caret when the match is blank.
      int nameStart = _mInsight.matchStart;
      if (text.length() > 0)
      {
        // A full known name with a known end offset past the match start has everything up to
        // atRuleEndOffset replaced. Otherwise, the match up to the end of its text is removed, so
        // leading whitespace goes and trailing whitespace stays.
        if ( (isValidAtRule(text)) && 
             (_mInsight.atRuleEndOffset != -1) &&
             (_mInsight.atRuleEndOffset > _mInsight.matchStart) )
        {
          document.remove(_mInsight.matchStart, 
                          _mInsight.atRuleEndOffset - _mInsight.matchStart);
        }
        else
        {
          document.remove(_mInsight.matchStart, match.stripTrailing().length());
        }
        document.insertString(_mInsight.matchStart, selectedItem, null);
      }
      else
      {
        nameStart = _mInsight.getCaretPosition();
        document.insertString(nameStart, selectedItem, null);
      }

      //Insert the rule's template after the at-rule name:
      int pos = nameStart + selectedItem.length();
      if ("charset".equals(selectedItem))
      {
        // Both pieces go in at pos, so the later one ends up first: the name becomes followed by a
        // space, two quotes and ';'. pos + 2 skips the space and the opening quote, leaving the
        // caret between the quotes.
        document.insertString(pos, ";", null);
        document.insertString(pos, " \"\"", null);
        editorPane.setCaretPosition(pos + 2);
      }
      else if ("import".equals(selectedItem) || 
               "namespace".equals(selectedItem))
      {
        // Same reverse order, giving a space, url, two quotes in parentheses and ';'. The opening
        // quote is at pos + 5, so pos + 6 sits between the quotes.
        document.insertString(pos, ";", null);
        document.insertString(pos, " url(\"\")", null);
        editorPane.setCaretPosition(pos + 6);
      }
      else
      {
        // Taken before any insert, so the line numbers below are relative to the at-rule's own
        // line.
        int line = document.getLineFromOffset(pos);
        // Read back to front, the three inserts leave the name followed by two spaces, '{' and a
        // space. Next comes a two-space blank line (line + 1), then line + 2, which starts with a
        // space and the text that followed the name; '}' goes at its start.
        document.insertString(pos, " \n ", null);
        document.insertString(pos, " \n ", null);
        document.insertString(pos, "  {", null);
        document.insertString(document.getLineStartOffset(line + 2), "}", null);

        // for 'media' the caret goes before the opening brace so the
        // media query can be entered
        if ("media".equals(selectedItem))
        {
          // pos + 1 lies between the two spaces before '{'.
          editorPane.setCaretPosition(pos + 1);
        }          
        else
        {
          //Position caret inside the {}
          editorPane.setCaretPosition(document.getLineStartOffset(line + 1) + 2);
        }
      }
    }
    catch (BadLocationException e)
    {
      System.err.println("Exception occurred in completion: " + e);
      e.printStackTrace();
    }
    finally
    {
      // Always pairs the beginEdit above, even after a BadLocationException.
      editorPane.endEdit();
    }
    return false;
  }

  /**
   * Partially completes the selected item.
   */
  public void partialComplete()
  {
    // nothing to do here
  }

  /**
   * Updates the matching data based on the state of the insight.
   */
  protected void updateMatchingData()
  {
    // Dropped so the next getListModel call builds a fresh model.
    _mListModel = null;
    // The prefix runs from matchStart to the caret: with matchStart 10 and the caret at 13, it is
    // 3 characters. A caret at or before matchStart, or past matchEnd, shows the whole list.
    int offset = _mInsight.getCaretPosition() - _mInsight.matchStart;

    if (offset > 0 && offset <= _mInsight.matchEnd - _mInsight.matchStart)
    {
      String prefix = _mInsight.getTextBuffer().getString(_mInsight.matchStart, offset);
      Vector match = getMatchingData(prefix);

      // No match falls back to the full list instead of an empty one.
      if (match.size() == 0)
        _mMatchingData = _mAtRules;
      else
      {
        _mMatchingData = new CSSStringItem[match.size()];
        match.toArray(_mMatchingData);
      }
    }
    else
    {
      _mMatchingData = _mAtRules;
    }
  }

  /**
  * Collects the known elements starting with the given prefix.
  */
  private Vector getMatchingData(String prefix)
  {
    Vector match = new Vector();

    for (int i = 0; i < _mAtRules.length; i++)
    {
      if (SortedInsightInputFilter.startsWithIgnoreCase(_mAtRules[i].getName(), prefix))
        match.add(_mAtRules[i]);
    }
    return match;
  }

  // gets CSS at-rule list
  private List<String> getAtRulesData()
  {
    List<String> list = new ArrayList<String>();
      // Built-in names are kept without the '@'.
      list.add("charset");
      list.add("font-face");
      list.add("import");
      list.add("media");
      list.add("namespace");
      list.add("page");

      // adding custom insight
      List<ExtendedCSSInsightData> extDataList =
        CSSOptions.getExtendedCSSInsightDataList();
      if (!extDataList.isEmpty())
      {
        for (ExtendedCSSInsightData data : extDataList)
        {
          if ( (data.getAtRuleNames() != null) &&
               (!data.getAtRuleNames().isEmpty()) )
          {
            // Extension names are appended as given; duplicates of built-in names are not removed.
            list.addAll(data.getAtRuleNames());          
          }
        }
      }

    return list;
  }
    
  // checks whether or not the specified atRule is valid
  private boolean isValidAtRule(String atRule)
  {
    // Before updateData has run there is no list, so every text counts as unknown.
    if ( (_mAtRulesList == null) || (_mAtRulesList.isEmpty()) )
    {
      return false;
    }

    // Exact, case-sensitive comparison against the built-in and extension names.
    return _mAtRulesList.contains(atRule);
  }
}
