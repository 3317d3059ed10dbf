package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ListInsightData;
import oracle.javatools.editor.insight.ReadOnlyListModel;
import oracle.javatools.editor.insight.SortedInsightInputFilter;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSStringItem;

/**
 * Base of the CSS insight data. The constructor builds the data through updateData. Subclasses
 * that offer a plain list of names hand it to setItems and use the list handling here: the items
 * starting with the text typed from matchStart to the caret (all of them when none does), and
 * completion replacing the match.
 */
public abstract class CSSInsightData implements ListInsightData
{
  protected CSSInsightProvider _mInsight;
  private ListDataItem[] _mItems = new ListDataItem[0];
  private ListDataItem[] _mMatchingData;

  public CSSInsightData(CSSInsightProvider insight)
  {
    _mInsight = insight;
    updateData();
  }

  /**
   * Rebuilds all Insight Data.
   */
  public abstract void updateData();

  /**
   * Sets the items of the list, sorted by name.
   */
  protected void setItems(ListDataItem[] items)
  {
    Arrays.sort(items);
    _mItems = items;
    _mMatchingData = null;
  }

  /**
   * A CSSStringItem for each name, for setItems.
   */
  protected static CSSStringItem[] toItems(Collection<String> names)
  {
    CSSStringItem[] items = new CSSStringItem[names.size()];
    int i = 0;
    for (String name : names)
      items[i++] = new CSSStringItem(name);
    return items;
  }

  public ListModel getListModel()
  {
    return new ReadOnlyListModel(getMatchingData());
  }

  public Object[] getData()
  {
    return getMatchingData();
  }

  public Object[] getMatchingData()
  {
    if (_mMatchingData == null)
      updateMatchingData();
    return _mMatchingData;
  }

  public int getMatchingDataCount()
  {
    return getMatchingData().length;
  }

  public Object getDefault()
  {
    return null;
  }

  public void partialComplete()
  {
  }

  /**
   * Keeps the items whose name starts with the typed prefix; with no prefix, or no item matching
   * it, all items.
   */
  protected void updateMatchingData()
  {
    _mMatchingData = _mItems;
    int offset = _mInsight.getCaretPosition() - _mInsight.matchStart;
    if (offset > 0 && offset <= _mInsight.matchEnd - _mInsight.matchStart)
    {
      String prefix = _mInsight.getTextBuffer().getString(_mInsight.matchStart, offset).trim();
      List<ListDataItem> match = new ArrayList<ListDataItem>();
      for (ListDataItem item : _mItems)
      {
        if (SortedInsightInputFilter.startsWithIgnoreCase(item.getName(), prefix))
          match.add(item);
      }
      if (!match.isEmpty())
        _mMatchingData = match.toArray(new ListDataItem[match.size()]);
    }
  }

  /**
   * Replaces the match with the text, or inserts it at the caret when the match is blank, as one
   * edit; the caret ends after the text.
   */
  protected void replaceMatch(EditDescriptor descriptor, String text)
  {
    BasicEditorPane editorPane = _mInsight.getEditorPane();
    BasicDocument document = _mInsight.getDocument();
    editorPane.beginEdit(descriptor);
    try
    {
      int start = _mInsight.matchStart;
      int length = _mInsight.matchEnd - start;
      if (_mInsight.getTextBuffer().getString(start, length).trim().length() > 0)
        document.remove(start, length);
      else
        start = _mInsight.getCaretPosition();
      document.insertString(start, text, null);
      editorPane.setCaretPosition(start + text.length());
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
  }
}
