package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListModel;
import javax.swing.text.BadLocationException;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.TextNode;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.insight.ReadOnlyListModel;
import oracle.javatools.editor.insight.SortedInsightInputFilter;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.ExtendedCSSInsightData;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.Selector;

/**
 * Insight data for class selectors.
 */

public class CSSClassSelectorInsightData extends CSSInsightData
{
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_CLASS_SELECTOR));
  private CSSStringItem[] _mClassSelectors;
  private CSSStringItem[] _mMatchingData;
  private ReadOnlyListModel _mListModel;

  /**
   * Constructs a new instance.
   */
  public CSSClassSelectorInsightData(CSSInsightProvider insight)
  {
    super(insight);
  }

  /**
   * Rebuilds all Insight Data.
   */
  public void updateData()
  {
    // Names from the open CSS file come first, then extension names. The two sources are not
    // deduplicated against each other.
    List<String> list = new ArrayList<String>();
      list.addAll(getClassSelectorsFromCSSModel());
      list.addAll(getClassSelectorsFromExtendedData());

    // sort the items
    _mClassSelectors = new CSSStringItem[list.size()];
    for (int i = 0; i < list.size(); i++)
    {
      _mClassSelectors[i] = new CSSStringItem(list.get(i));
    }
    // Sorted here, so the order of the two sources does not matter.
    Arrays.sort(_mClassSelectors);
  }

  /**
   * Returns the list model for this data set.
   *
   * @return a list model of CSSStringItems.
   */

  public javax.swing.ListModel getListModel()
  {
    if (_mListModel == null)
      _mListModel = new ReadOnlyListModel(_mClassSelectors);
    return _mListModel;
  }

  /**
  * Returns the default list of elements for this InsightData.
  *
  * @return the default list of elements.
  */

  public Object getDefault()
  {
    return _mClassSelectors;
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

    // Sorted in place. When no prefix applies, this is _mClassSelectors itself, which is already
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
      String text = document.getTextBuffer().getString(_mInsight.matchStart,
                                                       length);
      if (text.trim().length() > 0)
      {
        // remove old, and insert new
        document.remove(_mInsight.matchStart, length);
        document.insertString(_mInsight.matchStart, selectedItem, null);
      }
      else // only whitespace matched
      {
        int caretPosition = _mInsight.getCaretPosition();
        // Nothing is removed when only whitespace matched.
        document.insertString(caretPosition, selectedItem, null);
      }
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
      Set match = getMatchingData(prefix);
      
      // No match shows the full list rather than an empty one.
      if (match.size() == 0)
        _mMatchingData = _mClassSelectors;
      else
      {
        _mMatchingData = new CSSStringItem[match.size()];
        match.toArray(_mMatchingData);
      }
    }
    else
    {
      _mMatchingData = _mClassSelectors;
    }
  }

  /*
   * Collects the known elements starting with the given prefix.
   */
  private Set getMatchingData(String prefix)
  {
    // A TreeSet returns matches in compareTo order and keeps only one of any items whose compareTo
    // returns 0.
    Set match = new TreeSet();

    for (int i = 0; i < _mClassSelectors.length; i++)
    {
        if (SortedInsightInputFilter.startsWithIgnoreCase(_mClassSelectors[i].getName(), prefix))
          match.add(_mClassSelectors[i]);
    }
    return match;
  }

  // gets list of class selectors in a currently open CSS file
  private List<String> getClassSelectorsFromCSSModel()
  {
    List<String> list = new ArrayList<String>();
    // The node comes from the editor context of the insight's pane; only a CSSSourceNode gets a
    // model.
    TextNode node = (TextNode)CodeEditor.getContext(_mInsight.getEditorPane()).getNode();
    CSSModel cssModel = null;

    if (node instanceof CSSSourceNode)
    {
      cssModel = (CSSModel)CSSModelManager.getManager().getModel(node);
    }
      
    // No model means no names from the file, but extension names still appear.
    if (cssModel == null)
    {
      return list;
    }

    // get rule locations: rules with offsets
    Map<Object, Pair<Integer, Integer>> ruleLocations =
    cssModel.getRuleLocations();

    // iterate rule list
    for (Object rule: ruleLocations.keySet())
    {
      if (rule instanceof OCSSStyleRule)
      {
        List<Selector> selectors = ((OCSSStyleRule)rule).getSelectors();
        if ( (selectors != null) && (!selectors.isEmpty()) )
        {
          // now iterate the selectors
          for (Selector selector: selectors)
          {
            String selValue = null;
            short selType = 0; 
            boolean currentSel = false;

            // Selectors of any other kind leave selValue null and are skipped below.
            if (selector != null && 
                selector instanceof ConditionalSelector)
            {
              // only conditional selectors with an attribute condition
              // can be class selectors
              if (!(((ConditionalSelector)selector).getCondition() instanceof
                    AttributeCondition))
                continue; // ignore this selector
              
              AttributeCondition condition =
                  (AttributeCondition)((ConditionalSelector)selector).getCondition();
              selValue = condition.getValue();
              selType = condition.getConditionType();

              // do not populate the class selector name inserted in this same
              // document line
              BasicDocument document = _mInsight.getDocument();
              // This is the offset of the whole rule, so every selector of a rule starting on the
              // caret's line is left out.
              int startOffset =
                ruleLocations.get(rule).getFirst().intValue();

              int selectorLine = document.getLineFromOffset(startOffset);
              int caretLine =
                document.getLineFromOffset(_mInsight.getCaretPosition());
              if (selectorLine == caretLine)
              {
                currentSel = true;
              }
            }

            // only class conditions are listed
            if ( (selValue != null) && 
                 (selType == Condition.SAC_CLASS_CONDITION) && 
                 (!currentSel) && 
                 (!list.contains(selValue.trim())) )
            {
                list.add(selValue.trim());
            }
          }
        }
      }
    }

    return list;
  }

  // gets class selector data from the extended data implementation
  private List<String> getClassSelectorsFromExtendedData()
  {
    List<String> list = new ArrayList<String>();

    // adding custom insight
    List<ExtendedCSSInsightData> extDataList =
      CSSOptions.getExtendedCSSInsightDataList();
    // A null extension list adds nothing.
    if (extDataList != null)
    {
      for (ExtendedCSSInsightData data: extDataList)
      {
        for (String sel: data.getClassSelectors())
        {
          // Only one leading period is stripped: '.foo' becomes 'foo', and '..foo' becomes '.foo'.
          if (sel.startsWith("."))
            list.add(sel.substring(1)); // strip the leading period
          else 
            list.add(sel);
        }
      }
    }

    return list;
  }
}
