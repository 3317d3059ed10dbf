package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.ModelUtil;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacimpl.AbstractSacSelector;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

/**
 * CSS selector.
 * 
 * <p><br>The main methods for CSS selector API are :<br>
 * 1. API to get properties <br>
 * 2. API to manipulate properties <br>
 * 3. API to get attributes like pseudo element, pseudo class etc<br>
 * </p>
 * <p>
 *  To get handle on a selector use below :<br>
 *  <code>
 *  CSSSelector selector = selectorModel.getSelector("A", null, new String[] {"visited"});
 *  </code>
 * </p>
 * 
 */
public class CSSSelector {
    /**
     * Wraps one style rule. selectorDataList has one entry per non-null selector of a grouped
     * rule, in rule order. Getters that take no selector name read entry 0, so they throw when the
     * list is empty. Edits go straight to the buffer, and update() then refreshes these fields
     * from a newly built model.
     */
    CSSSourceNode cssNode;
    OCSSStyleRule styleRule;
    CSSModelDeclaration styleDeclaration;
    List<SelectorData> selectorDataList;

    private static final int _PSEUDO_CLASS = 1;
    private static final int _PSEUDO_ELEMENT = 2;

    CSSSelector(CSSSourceNode node, OCSSStyleRule styleRule) {
        super();
        this.cssNode = node;
        this.styleRule = styleRule;
        selectorDataList = new ArrayList<SelectorData>();
        // styleDeclaration stays null for other style types. Only getAllProperties, insertProperty
        // and modifyPropertyValue check for that; the offset, text and delete methods require it
        // to be set.
        if (styleRule.getOStyle() instanceof CSSModelDeclaration) {
            styleDeclaration = (CSSModelDeclaration)styleRule.getOStyle();
        }
        loadSelectorData();    
    }
    
    /** Get all CSS properties applied to this selector
     * @return PropertyDecl[]
     */
    public PropertyDecl[] getAllProperties() {
        // Returns null, not an empty array, when there is no declaration.
        if (styleDeclaration != null)
            return styleDeclaration.getDeclsArray();

        return null;
    }
    
    /** Insert/Apply the new property to this selector. Applies only if the property
      is known. 
     * @param propertyName 
     * @param propertyValue 
     */
    public void insertProperty(String propertyName, String propertyValue) {
        CSSMetadata cssMetadata = cssNode.getCSSMetadata();
        Property property = cssMetadata.getPropertyFromName(propertyName);
        // Unknown property names are ignored without error. The new declaration gets -1, -1
        // offsets, and update() then reloads the rule so offsets reflect the edited text.
        if (property != null && styleDeclaration != null) {
            OCSSValue value = property.parseValue(propertyValue, cssMetadata);
            PropertyDecl decl = styleDeclaration.createDeclaration(property, value, -1, -1);
            decl.setAsText(propertyValue);    
            styleDeclaration.addDecl(decl);
            update();
        }
    }
    
    /** Update or change the value of the existing property. 
     * Does nothing if the property doesnt already exist. 
     * @param propertyName 
     * @param propertyValue 
     */
    public void modifyPropertyValue(String propertyName, String propertyValue) {
        CSSMetadata cssMetadata = cssNode.getCSSMetadata();
        Property property = cssMetadata.getPropertyFromName(propertyName);
        if (property != null && styleDeclaration != null) {
            PropertyDecl decl = styleDeclaration.getDeclaration(propertyName);
            // The write and the refresh are skipped when the property is not declared or its value
            // is unchanged.
            if (decl != null && ModelUtil.areDifferent(decl.getValueAsString(), propertyValue)) {
                decl.setAsText(propertyValue);
                styleDeclaration.setDecl(decl);
                update();
            }
        }
    }    
    
    /** Remove/delete the property. 
     * @param property 
     */
    public void deleteProperty(String property) {
        styleDeclaration.removeDeclaration(property);
        update();
    }

    /** Deletes all properties.<br>
     * Note : The selector item remains but gets an empty body <br>
     * <code>
     * body { }
     * </code>
     * 
     */
    public void deleteAllProperties() {
        int len = styleDeclaration.getLength();
        // A single declaration is removed by name through deleteProperty. Any other count,
        // including zero, clears all declarations.
        if (len == 1)
            deleteProperty(styleDeclaration.getDecl(0).getPropertyName());
        else {
            styleDeclaration.removeAllDeclarations();
            update();
        }
    }
    
    
    /** Inserts pseudo class to the style rule/style declaration.<br>
     * 1st CSS syntax from CSS 2.1 spec - <br>
     * <code> selector:pseudo-class {property: value}</code><br>
     * Eg. A:visited<br>
     * <br>
     * 2nd CSS syntax from CSS 2.1 spec - <br>
     * <code> selector:pseudo-class.class {property: value}</code><br>
     * Eg. body.firstClass:after <br>
     * <br>
     * Note : This sets the pseudo class to the first selector in the rule set.<br>
     * For grouped selector, to set pseudo class for particular selector 
     * use insertPseudoClassForSelector().
     * @param pseudoClass 
     */
    public void insertPseudoClass(String pseudoClass) {
        insertPseudoData(null, pseudoClass, _PSEUDO_CLASS);
    }
    
    /** Inserts pseudo class for a particular selector in the grouped selector rule set.
     * @param selectorName 
     * @param pseudoClass 
     */
    public void insertPseudoClassForSelector(String selectorName, String pseudoClass) {
        insertPseudoData(selectorName, pseudoClass, _PSEUDO_CLASS);
    }
    
    /** Insert pseudo element to the style rule.<br>
     * CSS syntax from CSS 2.1 spec -<br>
     * <code> selector:pseudo-element {property: value}</code><br>
     * Eg. P:first-line<br>
     * <br>
     * Note : This sets the pseudo element to the first selector in the rule set.<br>
     * For grouped selector, to set pseudo element for particular selector 
     * use insertPseudoElementForSelector().
     * @param pseudoElement 
     */
    public void insertPseudoElement(String pseudoElement) {
        insertPseudoData(null, pseudoElement, _PSEUDO_ELEMENT);
    }
    
    /** Inserts pseudo element for a particular selector in the grouped selector rule set.
     * @param selectorName 
     * @param pseudoElement 
     */
    public void insertPseudoElementForSelector(String selectorName, String pseudoElement) {
        insertPseudoData(selectorName, pseudoElement, _PSEUDO_ELEMENT);
    }
    
    /** Get pseudo element.<br>
     * Note : This gets the pseudo element of the first selector in the rule set.<br>
     * For grouped selector, to get pseudo element for particular selector 
     * use getPseudoElementForSelector().
     * @return String pseudo element
     */
    public String getPseudoElement() {
        return selectorDataList.get(0).pseudoElement;
    }
    
    /** Get pseudo class.<br>
     * Note : This gets the pseudo class of the first selector in the rule set.
     * 
     * For grouped selector, to get pseudo class for particular selector 
     * use getPseudoClassForSelector().
     * @return String pseudo class
     */
    public String getPseudoClass() {
        // Only the first pseudo class is returned.
        if (selectorDataList.get(0).pseudoClass != null && selectorDataList.get(0).pseudoClass.length > 0)
            return selectorDataList.get(0).pseudoClass[0];
            
        return null;
    }
    
    /** Get all pseudo classes of the first selector in the rule set.<br>
     * @return String[] of pseudo classes
     */
    public String[] getPseudoClasses() {
        // This is null for a plain element selector and an empty array for a conditional selector
        // without pseudo classes.
        return selectorDataList.get(0).pseudoClass;
    }
    
    /** Get all pseudo classes for a particular selector in the rule set.<br>
     * Use this to get pseudo classes for selectors in a grouped selector rule set.
     * @param selectorName 
     * @return String[] of pseudo classes
     */
    public String[] getPseudoClassForSelector(String selectorName) {
        for (SelectorData data : selectorDataList) {
            // Names are compared as stored, including namespace and class parts such as "svg|rect"
            // or "div.foo". The first matching entry wins.
            if (data.name != null && data.name.equals(selectorName))
                return data.pseudoClass;
        }
        return null;
    }
    
    /** Get pseudo element for particular selector in the rule set.<br>
     * Use this to get pseudo element for selectors in a grouped selector rule set.
     * @param selectorName 
     * @return pseudo element
     */
    public String getPseudoElementForSelector(String selectorName) {
        for (SelectorData data : selectorDataList) {
            if (data.name != null && data.name.equals(selectorName))
                return data.pseudoElement;
        }
        return null;
    } 
    
    /** Check if selector has pseudo class.
     * @param selectorName 
     * @return true or false
     */
    public boolean hasPseudoClass(String selectorName) {
        for (SelectorData data : selectorDataList) {
            if (data.name != null && data.name.equals(selectorName))
                return data.pseudoClass != null && data.pseudoClass.length > 0;
        }
        return false;
    }
    
    /** Check if selector has pseudo element.
     * @param selectorName 
     * @return true or false
     */
    public boolean hasPseudoElement(String selectorName) {
        for (SelectorData data : selectorDataList) {
            // An empty pseudo element string still counts as present.
            if (data.name != null && data.name.equals(selectorName))
                return data.pseudoElement != null;
        }
        return false;
    }
    
    /** Compare the name/pseudo element/pseudo class with that of this selector 
     * for equality 
     * @param selector 
     * @return true or false
     */
    public boolean isSameSelector(CSSSelector selector) {
        return isSameSelectorData(selector.getSelectorName(), selector.getPseudoElement(), 
                                  selector.getPseudoClasses());
    }
    
    /** Compare the name/pseudo element/pseudo class with that of this selector 
     * for equality 
     * @param name
     * @param pseudoElement 
     * @param pseudoClass 
     * @return true or false
     */
    public boolean isSameSelector(String name, String pseudoElement, String[] pseudoClass) {
        return isSameSelectorData(name, pseudoElement, pseudoClass);
    }
    
    /** Compares the start and end offset of this selector in the file 
     * for equality.
     * @param selector 
     * @return true or false
     */
    public boolean isSameOffsets(CSSSelector selector) {
        // A null selector never has the same offsets.
        if (selector != null && selector.getStartOffset() == this.getStartOffset() && selector.getEndOffset() == this.getEndOffset())
             return true;
        else
             return false;
    }

    /** Check if selector is in a grouped selector rule set
     * @return true or false
     */
    public boolean isGroupedSelector() {
        return selectorDataList.size() > 1;
    }
    
    /** Get selector attribute condition
     * @return String attr
     */
    public String getAttributeCondition() {
        return selectorDataList.get(0).attrCondition;
    }
    
    /** Get selector attribute value
     * @return String value
     */
    public String getAttributeConditionValue() {
        return selectorDataList.get(0).attrConditionValue;
    }
    
    /** Get name of the first selector in the rule set like A of A:visited.<br>
     * Note : First selector is A in below rule <br>
     * <code> A:visited, B:hover, C{color:white;}</code><br>
     * @return String selector name
     */
    public String getSelectorName() {
        return selectorDataList.get(0).name;
    }
    
    /** Get actual selector text<br>
     * Note : For complex selectors, getSelectorName() might not return 
     * exact name back.<br>
     * Eg. ol[type="1" i]:first-child<br>
     * This method returns exact selector text.
     * @return text
     */
    public String getSelectorText() {
        // The text runs from the declaration start up to the first '{', trimmed. For example,
        // "ol[type=\"1\" i]:first-child { color: red }" yields "ol[type=\"1\" i]:first-child".
        // When the end precedes the start or there is no brace, the parsed name is returned
        // instead.
        if (styleDeclaration.endOffset >= styleDeclaration.startOffset) {
            String text = cssNode.acquireTextBuffer().getString(styleDeclaration.startOffset,
                                                                styleDeclaration.endOffset - styleDeclaration.startOffset);
            int index = text.indexOf("{");
            if (index > -1)
                return text.substring(0, index).trim();    
        }
        return getSelectorName();
    }
    
    /** Get styleDeclaration object for this selector. CSS Properties can 
     * be set only through styleDeclaration object.
     * @return CSSModelDeclaration  
     */
    public CSSModelDeclaration getStyleDeclaration() {
        return styleDeclaration;
    }

    /** Get start offset within file.
     * @return int start offset
     */
    public int getStartOffset() {
        return styleDeclaration.startOffset;
    }

    /** Get end offset within file.
     * @return int end offset
     */
    public int getEndOffset() {
        return styleDeclaration.endOffset;
    }
    
    
    private void loadSelectorData() {
        selectorDataList.clear();
        List<Selector> selectors = styleRule.getSelectors();
        for (Selector selector : selectors) {
            // Null selectors are skipped, so list indexes need not match positions in the rule.
            if (selector == null)
                continue;
            SelectorData data = new SelectorData();
            // For a descendant selector, only a pseudo element on the right side is kept. The name
            // and pseudo classes come from the ancestor side.
            if (selector instanceof DescendantSelector) {
                Selector ancestor = ((DescendantSelector)selector).getAncestorSelector();
                Selector simpleSel = ((DescendantSelector)selector).getSimpleSelector();
                if (simpleSel instanceof ElementSelector && simpleSel.getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR)
                    data.pseudoElement = ((ElementSelector)simpleSel).getLocalName();
                if (ancestor instanceof SimpleSelector)
                    loadSelectorName((SimpleSelector)ancestor, data);
                if (ancestor instanceof ConditionalSelector)
                    loadPseudoClass((ConditionalSelector)ancestor, data);
            }
            else if (selector instanceof ConditionalSelector)
                loadPseudoClass((ConditionalSelector)selector, data);
            else if (selector instanceof ElementSelector)
                loadSelectorName((ElementSelector)selector, data);
            
            // Selector kinds not handled above still add an entry, with every field null.
            selectorDataList.add(data);
        }
    }
    
    private void loadPseudoClass(ConditionalSelector selector, SelectorData data) {
        Condition condition = selector.getCondition();
        SimpleSelector simpleSel = selector.getSimpleSelector();
        loadSelectorName(simpleSel, data);
        List<String> pcList = new ArrayList<String>();
        // For a single condition, a pseudo class is collected, an attribute condition fills
        // attrCondition and its value, and a class or an ID is appended to the name. For example,
        // "div.foo" gives the name "div.foo", ".foo" alone gives ".foo" and "#main" gives "#main".
        if (condition instanceof AttributeCondition) {
            AttributeCondition attrCondition = (AttributeCondition)condition;
            if (attrCondition.getConditionType() == Condition.SAC_PSEUDO_CLASS_CONDITION)
                pcList.add(attrCondition.getValue());
            if (attrCondition.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) {
                data.attrCondition = attrCondition.getLocalName();
                data.attrConditionValue = attrCondition.getValue();
            }    
            if (attrCondition.getConditionType() == Condition.SAC_ID_CONDITION)
                data.name = (data.name != null ? data.name : "") + "#" + attrCondition.getValue();
            if (attrCondition.getConditionType() == Condition.SAC_CLASS_CONDITION) {
                if (data.name != null) 
                    data.name = data.name + "." + attrCondition.getValue(); 
                else
                    data.name = "." + attrCondition.getValue();
            }
        }
        // For a combined condition, only the first part may add a class or an ID to the name, and only
        // pseudo classes are taken from either part. Attribute conditions here are not recorded.
        if (condition instanceof CombinatorCondition) {
            CombinatorCondition combCond = (CombinatorCondition)condition;
            if (combCond.getFirstCondition() instanceof AttributeCondition) {
                AttributeCondition attrCondition = (AttributeCondition)combCond.getFirstCondition();
                if (attrCondition.getConditionType() == Condition.SAC_PSEUDO_CLASS_CONDITION)
                    pcList.add(attrCondition.getValue());
                if (attrCondition.getConditionType() == Condition.SAC_ID_CONDITION)
                    data.name = (data.name != null ? data.name : "") + "#" + attrCondition.getValue();
                if (attrCondition.getConditionType() == Condition.SAC_CLASS_CONDITION) {
                    if (data.name != null)
                        data.name = data.name + "." + attrCondition.getValue(); 
                    else
                        data.name = "." + attrCondition.getValue();
                }
            }
            if (combCond.getSecondCondition() instanceof AttributeCondition) {
                AttributeCondition attrCondition = (AttributeCondition)combCond.getSecondCondition();
                if (attrCondition.getConditionType() == Condition.SAC_PSEUDO_CLASS_CONDITION)
                    pcList.add(attrCondition.getValue());
            }    
        }
        // An array is always set here, empty when no pseudo class was found.
        data.pseudoClass = pcList.toArray(new String[0]);
    }
    
    private void loadSelectorName(SimpleSelector selector, SelectorData data) {
          // A namespace prefix is joined to the local name with '|', so prefix "svg" and local
          // name "rect" give "svg|rect". Without a prefix, the local name is used alone.
          if (selector instanceof AbstractSacSelector)
              data.name = ((AbstractSacSelector)selector).getNamespacePrefix();
          if (selector instanceof ElementSelector) {
              if (data.name != null)
                  data.name = data.name + "|" + ((ElementSelector)selector).getLocalName();
              else
                  data.name = ((ElementSelector)selector).getLocalName();
          }
    }
    
    private void insertPseudoData(String selName, String pseudo, int pseudoType) {
        String pe = null;
        String[] pc = null;
        SelectorData selData = null;
        // Without a name, the first entry is used. With a name, the last matching entry wins, and
        // a name that matches no entry changes nothing.
        if (selName == null) {
            selData = selectorDataList.get(0);
            selName = selectorDataList.get(0).name;
            pe = selectorDataList.get(0).pseudoElement;
            pc = selectorDataList.get(0).pseudoClass;
        } else {
            for (SelectorData data : selectorDataList) {
                if (data.name != null && data.name.equals(selName)) {
                    selData = data;
                    pe = data.pseudoElement;
                    pc = data.pseudoClass;
                }
            }
        }
        if (selData == null)
            return;
        TextBuffer buffer = cssNode.acquireTextBuffer();
        try {
            buffer.beginEdit();
            buffer.writeLock();
            
            int startOffset = styleDeclaration.startOffset;
            int endOffset = styleDeclaration.endOffset;
            String text = buffer.getString(startOffset, endOffset - startOffset);
            // The entry's own selector starts after one ',' for each entry before it, and every
            // search below starts there.
            int from = 0;
            for (int i = selectorDataList.indexOf(selData); i > 0; i--)
                from = text.indexOf(',', from) + 1;
            // The default position is just after the first occurrence of selName in that selector.
            // For rule text "a:visited {}" at offset 100 with selName "a", this is 100 + 0 + 1 =
            // 101.
            int offset = startOffset + text.indexOf(selName, from) + selName.length();
            if (pseudoType == _PSEUDO_CLASS) {
                // pseudo classes go after an existing pseudo element or the last existing pseudo class
                if (pe != null)
                    offset = startOffset + text.indexOf(pe, from) + pe.length();
                // This moves past the furthest end of any existing pseudo class in the text. For
                // "a:visited {}" at 100 with pc {"visited"}, the offset is 100 + 2 + 7 = 109, so
                // ":hover" produces "a:visited:hover".
                if (pc != null && pc.length > 0) {
                    int index = -1;
                    for (int i = 0; i < pc.length; i++) {
                        int ind = text.indexOf(pc[i], from) + pc[i].length();
                        if (index < ind)
                            index = ind;
                    }    
                    if (index != -1)
                        offset = startOffset + index;
                }    
            }

            // A pseudo element is always inserted right after the name, ahead of any pseudo class
            // already present.
            String data = (pseudoType == _PSEUDO_ELEMENT) ? "::" + pseudo : ":" + pseudo;

            buffer.insert(offset, data.toCharArray());
            // The cached entry is patched so the new value is visible even if update() cannot find
            // the edited rule again.
            if (pseudoType == _PSEUDO_ELEMENT)
                selData.pseudoElement = pseudo;
            else {
                if (selData.pseudoClass == null)
                    selData.pseudoClass = new String[] {pseudo};
                else {
                    List<String> list = new ArrayList<String>(Arrays.asList(selData.pseudoClass));
                    list.add(pseudo);
                    selData.pseudoClass = list.toArray(new String[0]);
                }
            }
        } finally {
            buffer.writeUnlock();
            CSSChangeCommand.invoke(buffer.endEdit(), "Insert");
            // This runs in the finally block, after the lock and edit scope are released, so the
            // selector is refreshed even when the insert fails.
            update();
        }
    }
    
    private boolean isSameSelectorData(String name, String pseudoElement, String[] pseudoClass) {
        // A null name never matches.
        if (name == null)
            return false;
        
        // A single-selector rule with no pseudo arguments is compared with the whole selector
        // text, so "a" does not match "a:hover". A leading "*" is tolerated, so ".foo" matches the
        // text "*.foo".
        if (pseudoElement == null && pseudoClass == null && selectorDataList.size() == 1) {
            if (name.startsWith(".") && styleRule.getSelectorText().startsWith("*."))
                name = "*" + name;
            return name.equals(styleRule.getSelectorText());
        }
        
        // The loop returns false at the first entry whose name differs, so only a leading run of
        // entries with this name is checked.
        for (SelectorData data : selectorDataList) {
            if (data.name != null && data.name.equals(name)) {
                boolean isPE = false;
                boolean isPC = false;
                if (pseudoElement == null) {
                    if (data.pseudoElement == null)
                        isPE = true;
                } else {
                    // An empty pseudoElement means none.
                    if (data.pseudoElement == null && pseudoElement.length() == 0)
                      isPE = true;
                    if (data.pseudoElement != null && data.pseudoElement.equals(pseudoElement))
                       isPE = true;
                }
                if (data.pseudoClass == null || data.pseudoClass.length == 0) {
                    if (pseudoClass == null || pseudoClass.length == 0)
                        isPC = true;
                    else {
                        // An array holding an empty string also means there are no pseudo classes.
                        for (int i = 0; i < pseudoClass.length; i++) {
                            if (pseudoClass[i] != null && pseudoClass[i].length() == 0)
                                isPC = true;
                        }
                    }
                } else {
                    // Sharing any one non-empty pseudo class is enough to match. Elements of
                    // pseudoClass must be non-null here.
                    if (pseudoClass != null) {
                        for (int i = 0; i < data.pseudoClass.length; i++) {
                            for (int j = 0; j < pseudoClass.length; j++) {
                                if (pseudoClass[j].length() > 0 && data.pseudoClass[i].length() > 0 && data.pseudoClass[i].equals(pseudoClass[j])) 
                                    isPC = true;
                            }        
                        }
                    }
                }
                if (isPE && isPC)
                    return true;
            } else
                return false;
        }
        return false;
    }
    
    private void update() {
        // Finds this rule again by name and pseudo data in a freshly built model. If it is no
        // longer found, the old fields stay as they are.
        CSSSelector sel = new CSSReadWriteModel(cssNode).getUpdatedSelector(this);
        if (sel == null)
            return;
        styleRule = sel.styleRule;
        styleDeclaration = sel.styleDeclaration;
        selectorDataList = sel.selectorDataList;
    }
    
 
    private class SelectorData {
        /**
         * name may hold namespace and class parts. pseudoClass stays null when no conditional
         * selector was read for the entry.
         */
        private String name;
        private String pseudoElement;
        private String[] pseudoClass;
        private String attrCondition;
        private String attrConditionValue;
    }
}
