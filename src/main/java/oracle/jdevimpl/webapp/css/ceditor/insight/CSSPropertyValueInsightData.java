package oracle.jdevimpl.webapp.css.ceditor.insight;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.text.BadLocationException;

import oracle.bali.xml.util.AttributeValueItem;
import oracle.bali.xml.util.DefaultAttributeValueItem;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ReadOnlyListModel;
import oracle.javatools.editor.insight.SortedInsightInputFilter;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSPropertyValueItem;
import oracle.jdevimpl.webapp.css.editor.ModelFactory;
import oracle.jdevimpl.webapp.css.editor.NumericAdornerItem;
import oracle.jdevimpl.webapp.css.inspector.propertyeditor.CSSPickerAdornerItem;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.ShorthandProperty;
import oracle.jdevimpl.webapp.model.css.SimpleProperty;
import oracle.jdevimpl.webapp.model.css.dom.OCSSPrimitiveValue;

/**
 * CSSPropertyValueInsightData has methods for implementation of
 * CSS Property Value Code Assist. It processes property values
 * list and returns matching data as per the current user input.
 * @see oracle.javatools.editor.insight.InsightData
 * @see oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightData
 * @see oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightProvider
 * @see oracle.jdevimpl.webapp.css.ceditor.insight.data.CSSPropertyValueItem
 */
public class CSSPropertyValueInsightData extends CSSInsightData {
  private static final EditDescriptor EDIT_DESCRIPTOR =
    new EditDescriptor(CSSLangArb.getString(CSSLangArb.PROPERTY_VALUE_COMPLETION_EDIT));

  private Property       _mProperty;          // current property
  private ListModel      _mListModel;         // list model
  private CSSPropertyValueItem [] _mData;             // all data
  private CSSPropertyValueItem [] _mMatchingData;     // matching data
  private CSSPropertyValueItem []  _mUnitsData;  // all units data

  /**
   * List of all units possible for the currently selected property.
   */
  private List<String>     _mUnits = new ArrayList<String>();

  /**
   * Contructor
   * @param insight  Insight Provider
   * @param model    List model
   * @param property property
   */
  public CSSPropertyValueInsightData(CSSInsightProvider insight,
                                     ListModel           model,
                                     Property            property) {
    super(insight);
    _mListModel = ModelFactory.getModel(property, true);
    init(property);
  }

  /**
   * Overriden to do nothing.
   */
  public void updateData() {
  }

  /**
   * Initializes the data for the given property, creating the model if needed.
   * @param property
   */
  public void init(Property property) {
    _mProperty = property;
    if( _mListModel == null )
      _mListModel = ModelFactory.getModel(property, true);
    _mData = null;
    _mMatchingData = null;
    fetchData();
    updateUnitsData();
  }

  /**
   * Returns list model
   * @return list model
   */
  public ListModel getListModel() {
      // Built lazily over all items, not over the matching subset.
      if( _mListModel == null )
        _mListModel = new ReadOnlyListModel(_mData);
    return _mListModel;
  }

  /**
   * Returns data
   * @return data
   */
  public Object [] getData() {
    return getMatchingData();
  }

  /**
   * Return matching data
   * @return matching data
   */
  public Object [] getMatchingData() {
    if ( _mMatchingData == null )
      updateMatchingData();
    return _mMatchingData;
  }

  /**
   * Get matching property types data count
   * @return matching property types data count
   */
  public int getMatchingDataCount() {
    if ( _mMatchingData == null )
      updateMatchingData();
    return _mMatchingData.length;
  }

  /**
   * Returns default object - null
   * @return null
   */
  public Object getDefault() {
    return null;
  }

  /**
   * Complete action
   * @param selectedObject selected object
   * @return true if complete action happened
   */
  public boolean complete(Object selectedObject) {
    ListDataItem item = (ListDataItem)selectedObject;
    String insertText = item.getName();
    boolean inserted = false;
    if ( insertText != null && insertText.length() > 0 ) {
      if ( _mProperty != null && _mProperty.isShorthand() ) {
        // For a shorthand, the trailing space lets the next component value be typed straight
        // away.
        insertText = insertText + " ";
      }
      BasicEditorPane editorPane = _mInsight.getEditorPane();
      BasicDocument document = _mInsight.getDocument();
      editorPane.beginEdit(EDIT_DESCRIPTOR);
      try {
        int startOffset = _mInsight.matchStart;
        int length = _mInsight.matchEnd - _mInsight.matchStart;
        if (isUnitRequired(insertText)) {
          int caretPosition = _mInsight.getCaretPosition();
          String prefix = _mInsight.getTextBuffer().getString(startOffset,
                                              caretPosition - startOffset);
          // The offset is where the text after the last digit begins. With prefix "12p" and the
          // caret after it, numberAtPosition returns 1, so offset sits just after "2" and the
          // typed "p" is replaced by the chosen unit.
          int offset = caretPosition - numberAtPosition(prefix);
          // Text after the caret is removed before text before it, so offset and caretPosition
          // still point at the same characters for the second removal.
          if (_mInsight.matchEnd > caretPosition) {
            document.remove(caretPosition, _mInsight.matchEnd - caretPosition);
          }
          if (caretPosition > offset) {
            document.remove(offset, caretPosition - offset);
          }
          // Both strings are inserted at the same offset, so the separator ends up after the unit:
          // "12p" becomes "12px;".
          if (_mInsight.needsSeparator) {
            document.insertString(offset, ";", null);
          }
          document.insertString(offset, insertText, null);
          // The unit went in at offset, which the shorthand caret below counts from.
          startOffset = offset;
          inserted = true;
        } else {
          if (length > 0)
            document.remove(startOffset, length);
          // The separator is inserted at startOffset first and then pushed right by the value, so
          // it ends up after the inserted text.
          if (_mInsight.needsSeparator)
            document.insertString(startOffset, ";", null);
          // if the property name is font-family
          // we need to add quotes if the value contains a space and
          // does not contain , already
          if (_mProperty.getName().equals("font-family")) {
            // A family name with spaces is quoted, so Times New Roman becomes 'Times New Roman'. A
            // value that already holds a comma is taken as a list and left as is. Trimming keeps a
            // trailing space from counting.
            if (insertText.trim().contains(" ")){
              if(!insertText.contains(",")) {
                insertText = "'" + insertText + "'";
              }
            }
          }
          document.insertString(startOffset, insertText, null);
          inserted = true;
        }
        // For shorthand properties the caret is placed
        // after the inserted prop value
        if ( _mProperty.isShorthand() ) {
          editorPane.setCaretPosition(startOffset + insertText.length());
        }
      } catch ( BadLocationException e ) { 
        System.err.println("Exception occurred in completion: " + e);
        e.printStackTrace();
      } finally {
        editorPane.endEdit();
      }
    }
    // True only when something was inserted into a shorthand property; every other completion
    // returns false.
    return inserted &&
     _mProperty != null &&
      _mProperty.isShorthand();
  }

  /**
   * Overriden to do nothing
   */
  public void partialComplete() {}

  /**
   * Creates matching data pertaining inputs from the user.
   */
  protected void updateMatchingData() {
    // Dropping the model makes getListModel rebuild it, over _mData rather than over the filtered
    // items.
    _mListModel = null;
    Vector match = null;
    int offset = _mInsight.getCaretPosition() - _mInsight.matchStart;
    // With the caret at or before matchStart, or past matchEnd, there is no usable prefix, so the
    // full list is shown.
    if (offset <= 0 ||
        offset > _mInsight.matchEnd - _mInsight.matchStart) {
      _mMatchingData = _mData;
      return;
    }
    String prefix = _mInsight.getTextBuffer().getString(_mInsight.matchStart,
                                                        offset);
    match = getMatchingData(prefix);
    int len = match.size();
    // An empty match falls back to the full list instead of an empty popup.
    if ( len == 0 ) {
      _mMatchingData = _mData;
    }
    else {
      _mMatchingData = new CSSPropertyValueItem[len];
      match.toArray(_mMatchingData);
    }
  }

  /**
   * Fetch property value list and create CSSPropertyValueItems
   * object for those values to store in _mData
   */
  private void fetchData() {
    // Each list model element must be an AttributeValueItem, and every item shares the property's
    // comparator.
    _mData = new CSSPropertyValueItem[_mListModel.getSize()];
    Comparator comp = ModelFactory.getComparator(_mProperty);
    for ( int i = 0 ; i < _mData.length ; i++ ) {
      AttributeValueItem item =
        (AttributeValueItem)(_mListModel.getElementAt(i));
      _mData[i] = new CSSPropertyValueItem(item,comp);
    }
  }

  /**
   * Get matching values list as per the given user input.
   * @param prefix user input
   * @return Vector of matching values
   */
  private Vector getMatchingData(String prefix) {
    Vector match = new Vector();
    boolean getUnitData = false;
    for (int i = 0 ; i < _mData.length ; i++ ) {
      // Numeric adorner entries are never matched by name. They only signal that numbers are
      // valid, which enables the unit fallback below.
      if (_mData[i].getValue() instanceof NumericAdornerItem) {
        getUnitData = true;
      }
      else {
        // Picker entries are kept whatever the prefix. If any exist, the match is never empty and
        // the unit list is never offered.
        if (_mData[i].getValue() instanceof CSSPickerAdornerItem) {
          match.add(_mData[i]);
        }
        else {
          if ( SortedInsightInputFilter.startsWithIgnoreCase(_mData[i].getName(),
                                                             prefix) )
            match.add(_mData[i]);
        }
      }
    }
    // Units are offered only when no value matched and the prefix contains a digit.
    if (match.isEmpty() && getUnitData && isNumber(prefix))
      match = getMatchingUnitsData(prefix);
    return match;
  }

  private Vector getMatchingUnitsData(String prefix) {
    Vector matchUnits = new Vector();
    int position = numberAtPosition(prefix);
    // Zero means the prefix ends in a digit, since isNumber has already guaranteed one exists, so
    // every unit fits. Otherwise "1.5e" gives position 1 and unitPrefix "e".
    if (position == 0) {
      for (int i = 0 ; i < _mUnitsData.length ; i++ ) {
        matchUnits.add(_mUnitsData[i]);
      }
      return matchUnits;
    } else if (position > 0) {
      String unitPrefix = prefix.substring(prefix.length() - position);
      for (int i = 0 ; i < _mUnitsData.length ; i++ ) {
        if(SortedInsightInputFilter.startsWithIgnoreCase(
                _mUnitsData[i].getName(), unitPrefix)){
              matchUnits.add(_mUnitsData[i]);
            }
      }
    }
    return matchUnits;
  }

  /**
   * Update the list of all units possible for the currently selected property.
   * Create the CSSPropertyValueItem[] which contains all possible unit data
   * for the currently selected property so that it can be used
   * in the getMatchingData method for prefix match if a numeric value is found.
   */
  private void updateUnitsData() {
    // A shorthand collects the units of each of its longhands. A unit shared by several longhands
    // is added once.
    _mUnits.clear();
    if (_mProperty.isShorthand()) {
      Property[] properties =
        ShorthandProperty.getLonghandsFor(_mProperty);
      for (int i = 0; i < properties.length; i++) {
        getUnitData(properties[i]);
      }
    } else {
      getUnitData(_mProperty);
    }
    _mUnitsData = new CSSPropertyValueItem[_mUnits.size()];
    Comparator comp = ModelFactory.getComparator(_mProperty);
    for (int i = 0 ; i < _mUnits.size() ; i++ ) {
      AttributeValueItem item = new DefaultAttributeValueItem(_mUnits.get(i));
      _mUnitsData[i] = new CSSPropertyValueItem(item, comp);
    }
  }

  /**
   * Only SimpleProperty contributes units. Null valid primitives add none, blank unit names and
   * units already listed are skipped, and the others are appended to _mUnits.
   */
  private void getUnitData(Property property) {
    if (property instanceof SimpleProperty) {
        short[] units =
          ((SimpleProperty)property).getValidPrimitives();
        if (units == null)
          return;
        for (int i = 0; i < units.length; i++) {
          String unitName = OCSSPrimitiveValue.getUnitName(units[i]).trim();
          if (!unitName.equals("") && !_mUnits.contains(unitName))
            _mUnits.add(unitName);
        }
    }
  }

  /**
   * Method called when complete action happens to check if allowed units are
   * included for the selected item. If yes then require that units is included
   * any existing numeric values are overridden by that selected item.
   */
  private boolean isUnitRequired(String item){
    // Comparing the trimmed text lets a shorthand value with its trailing space still match a
    // unit.
    for (String unit : _mUnits) {
      if (item.trim().equals(unit)){
        return true;
      }
    }
    return false;
  } 

  /**
   * Counts the characters after the last digit: "10em" gives 2 and "10" gives 0. A prefix with no
   * digit at all also gives 0.
   */
  private int numberAtPosition(String prefix) {
    int pos = 0;
    boolean flag = false;
    for (int i = 1; i <= prefix.length(); i++) {
      switch(prefix.charAt(prefix.length() - i)) {
        case '0' :
        case '1' :
        case '2' :
        case '3' :
        case '4' :
        case '5' :
        case '6' :
        case '7' :
        case '8' :
        case '9' :
          pos = i - 1;
          flag = true;
          break;
      }
      if (flag) {
        break;
      }
    }
    return pos;
  }

  /**
   * True if the prefix contains a digit anywhere; it does not check that the whole prefix is a
   * number.
   */
  private boolean isNumber(String prefix) {
    for (int i = 1; i <= prefix.length(); i++) {
      switch(prefix.charAt(prefix.length() - i)) {
        case '0' :
        case '1' :
        case '2' :
        case '3' :
        case '4' :
        case '5' :
        case '6' :
        case '7' :
        case '8' :
        case '9' :
          return true;
      }
    }
    return false;
  }
}
