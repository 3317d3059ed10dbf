/*
 * Supplies code-assist entries for CSS pseudo-classes and pseudo-elements. updateData builds the
 * sorted full list, and updateMatchingData narrows it to names that start with the typed prefix,
 * ignoring case. complete then replaces the matched text in the document with the chosen name.
 * updateData has to run before the getters, because they read the list it builds.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * PseudoClass and PseudoElement InsightData.
 */
public class CSSPseudoClassElementInsightData extends CSSInsightData {
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_PSEUDO_CLASS_ELEMENTS));

  /**
   * Full sorted list built by updateData; also the fallback whenever no name matches the typed
   * prefix.
   */
  private CSSStringItem _mInsightData[]; // the complete listing
  private ReadOnlyListModel _mListModel; // the list model
  /**
   * Built lazily by the getters; it may be the very same array as _mInsightData.
   */
  protected CSSStringItem _mMatchingData[];    // the matching data

  public CSSPseudoClassElementInsightData(CSSInsightProvider insight) {
    super(insight);
  }
  
  /**
   * Full list of types.
   */
  public void updateData() {
    List<String> list = getPseudoClassElementData();
    _mInsightData = new CSSStringItem[list.size()];
    for ( int i = 0 ; i < _mInsightData.length ; i++ ) {
      String pc = list.get(i);
      _mInsightData[i] = new CSSStringItem(pc);
    }
    Arrays.sort(_mInsightData);
  }
  
  /**
   * Returns the complete list model
   * @return complete list model
   */
  public ListModel getListModel() {
    // Always wraps the full list, never the matching subset; updateMatchingData clears it so it is
    // rebuilt on next use.
    if ( _mListModel == null )
      _mListModel  = new ReadOnlyListModel(_mInsightData);
    return _mListModel;
  }

  /**
   * Return the matching data
   * @return matching data
   */
  public Object[] getData() {
    return getMatchingData();
  }
  
  /**
   * Returns either the full list or the matching list
   * depending on whether the data is already updated or not.
   * @return Object[]
   */
  public Object [] getMatchingData() {
    if ( _mMatchingData == null )
      updateMatchingData();
    // Keep the list in alphabetical order.
    Arrays.sort(_mMatchingData); 
    return _mMatchingData;
  }

  /**
   * Returns length of matching data.
   * @return _mMatchingData.length
   */
  public int getMatchingDataCount() {
    if (_mMatchingData == null)
      updateMatchingData();
    return _mMatchingData.length;
  }

  /**
   * Returns default data
   * @return null
   */
  public Object getDefault() {
    return null;
  }

  /**
   * Complete method
   * @param selectedObject Selected object from insight list
   * @return false
   */
  public boolean complete(Object selectedObject) {
    CSSStringItem selectedItem = (CSSStringItem)selectedObject;
    String selectedName = selectedItem.getName();
    BasicEditorPane editorPane = _mInsight.getEditorPane();
    BasicDocument document = _mInsight.getDocument();
    editorPane.beginEdit(EDIT_DESCRIPTOR);
    try {
      int startOffset = _mInsight.matchStart;
      int endOffset = _mInsight.matchEnd;
      boolean insert = true;
      // An exact, case-sensitive match of the text already in the document means nothing is
      // rewritten. For example, typing "hover" and choosing "hover" only moves the caret to the
      // match end.
      if ( endOffset != startOffset ) {
        insert =
          !selectedName.equals(document.getTextBuffer().getString(startOffset,
                                              endOffset - startOffset));
      }
      if ( insert ) {
        document.remove(startOffset, endOffset - startOffset);
        document.insertString(startOffset, selectedName, null);
      }
      else {
        editorPane.setCaretPosition(endOffset);
      }
    } catch( BadLocationException e ) {
      System.err.println("Exception occurred in completion: " + e);
      e.printStackTrace();
    } finally {
      editorPane.endEdit();
    }
    // Always false, whether or not text was inserted.
    return false;
  }

  /**
   * Overriden to do nothing
   */
  public void partialComplete() { }

  protected void updateMatchingData(){
    _mListModel = null;
    int offset = _mInsight.getCaretPosition() - _mInsight.matchStart;
    // A caret at the match start means no prefix has been typed yet, so every entry is offered.
    if ( offset == 0 ) {
      _mMatchingData = _mInsightData;
      return;
    }
    String prefix = _mInsight.getTextBuffer().
      getString(_mInsight.matchStart, offset);
    // Surrounding whitespace is trimmed, so a prefix of " ho" still matches "hover".
    List match = getMatchingData(prefix.trim());
    int len = match.size();
    // An empty match falls back to the full list, so the popup never shows zero entries.
    if ( len == 0 )
      _mMatchingData = _mInsightData;
    else {
      _mMatchingData = new CSSStringItem[len];
      match.toArray(_mMatchingData);
    }
  }

  private List getMatchingData(String prefix) {
    List match = new ArrayList();
    for (int i = 0 ; i < _mInsightData.length ; i++ ) {
      if ( SortedInsightInputFilter.startsWithIgnoreCase(
            _mInsightData[i].getName(), prefix))
        match.add(_mInsightData[i]);
    }
    return match;
  }

  private List<String> getPseudoClassElementData() {
    List<String> list = new ArrayList<String>();
    List<ExtendedCSSInsightData> extDataList =
      CSSOptions.getExtendedCSSInsightDataList();
    // With no extended providers, the metadata level decides. Level 3 keeps pseudo-elements and
    // pseudo-classes apart, following isPseudoElement. Any other level offers both kinds together.
    if (extDataList.isEmpty()) {
      if (_mInsight.cssMetadata.getLevel() == 3) {
        if (_mInsight.isPseudoElement)
          list.addAll(_mInsight.cssMetadata.getPseudoElementNames());
        else
          list.addAll(_mInsight.cssMetadata.getPseudoClassNames());
      }
      else {
        list.addAll(_mInsight.cssMetadata.getPseudoElementNames());
        list.addAll(_mInsight.cssMetadata.getPseudoClassNames());
      }
      return list;
    }

    // Each extended provider adds its own names for the current selector; pseudo-element lookups
    // also pass the namespace. Null results are skipped, and duplicate names from different
    // providers are kept.
    if (_mInsight.isPseudoElement) {
      for (ExtendedCSSInsightData extData : extDataList) {
        List<String> data = extData.getPseudoElementNames(
          _mInsight.selectorName, _mInsight.namespace);
        if (data != null) {
          list.addAll(data);
        }
      }
    }
    else {
      for (ExtendedCSSInsightData extData : extDataList) {
        List<String> data = extData.getPseudoClassNames(_mInsight.selectorName);
        if (data != null) {
          list.addAll(data);
        }
      }
    }

    return list;
  }
} // end of class
