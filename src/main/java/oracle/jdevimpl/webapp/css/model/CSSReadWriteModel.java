package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.dom.OCSSRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;

import org.w3c.dom.css.CSSRule;

/**
 * Class to represent CSS file.
 * <br>Allows getting existing selectors and insertion of new selectors.<br>
 * By default inserted selector is added in the end of the CSS file.
 */
public class CSSReadWriteModel {
    /**
     * Selectors returned by this class are snapshots built from the current CSS model. After any
     * edit made here or through a CSSSelector, their offsets may be stale, so fetch them again,
     * for example with getUpdatedSelector.
     */
    private CSSSourceNode _cssNode;
    private TextBuffer _buffer;
    private static final String NEW_LINE = "\n";

    /**
     * Get CSSReadWriteModel for given CSSSourceNode
     * @param node
     */
    public CSSReadWriteModel(CSSSourceNode node) {
        super();
        _cssNode = node;
        // The node must be non-null here. The buffer is acquired once, and every insert and delete
        // below writes to it.
        _buffer = _cssNode.acquireTextBuffer();
    }

    /**
     * Get selector with given name
     * @param selectorName
     * @return CSSSelector
     */
    public CSSSelector getSelector(String selectorName) {
        return getSelector(selectorName, null, null);
    }

    /**
     * Get selector with given name, pseudo element and pseudo class
     * @param selectorName
     * @param pseudoElement
     * @param pseudoClass
     * @return CSSSelector
     */
    public CSSSelector getSelector(String selectorName, String pseudoElement, String[] pseudoClass) {
        // Returns the first match in the model's rule iteration order, or null when nothing
        // matches.
        for (CSSSelector sel : getAllSelectors()) {
            if (sel.isSameSelector(selectorName, pseudoElement, pseudoClass))
                return sel;
        }
        return null;
    }

    /**
     * Get list of all selectors in the CSS file
     * @return List
     */
    public List<CSSSelector> getAllSelectors() {
        // A new list is built on every call from the current model. Only style rules are included,
        // and a null node gives an empty list.
        List<CSSSelector> selectorList = new ArrayList<CSSSelector>();
        if (_cssNode == null)
            return selectorList;

        CSSModel cssModel = (CSSModel)CSSModelManager.getManager().getModel(_cssNode);
        Map<Object, Pair<Integer, Integer>> rules = cssModel.getRuleLocations();
        for (Object rule : rules.keySet()) {
            if (rule instanceof OCSSStyleRule) {
                CSSSelector sel =
                    new CSSSelector(_cssNode, (OCSSStyleRule)rule);
                selectorList.add(sel);
            }
        }
        return selectorList;
    }

    /**
     * Get updated selector object
     * @param oldSelector
     * @return CSSSelector
     */
    public CSSSelector getUpdatedSelector(CSSSelector oldSelector) {
        // Matching uses name and pseudo data only, not offsets, so a rule whose offsets shifted
        // after an edit is still found. With duplicate selectors the first match is returned.
        for (CSSSelector newSel : getAllSelectors()) {
            if (newSel.isSameSelector(oldSelector))
                return newSel;
        }
        return null;
    }

    /**
     * Insert style rule in start of CSS file
     * @param styleRule
     */
    public void insertStyleRuleAtStart(String styleRule) {
        // This finds the smallest start offset among all selectors. It stays -1 when the file has
        // no selectors, and the rule then goes at the start of the buffer.
        int startOffset = -1;
        for (CSSSelector sel : getAllSelectors()) {
            if (startOffset == -1) {
                startOffset = sel.getStartOffset();
            } else {
                if (startOffset > sel.getStartOffset())
                    startOffset = sel.getStartOffset();
            }
        }

        insertStyleRule(styleRule, Math.max(0, startOffset), true);
    }

    /**
     * Insert style rule in the end of CSS file
     * @param styleRule
     */
    public void insertStyleRuleAtEnd(String styleRule) {
        // This is the greatest end offset plus one. With no selectors it gives -1 + 1 = 0, the
        // start of the buffer.
        int endOffset = -1;
        for (CSSSelector sel : getAllSelectors()) {
            if (endOffset == -1) {
                endOffset = sel.getEndOffset();
            } else {
                if (endOffset < sel.getEndOffset())
                    endOffset = sel.getEndOffset();
            }
        }

        insertStyleRule(styleRule, endOffset + 1, true);
    }

    /**
     * Insert empty style rule in the end of CSS file
     * @param selectorName
     * @return inserted CSSSelector
     */
    public CSSSelector insertSelector(String selectorName) {
        int endOffset = -1;
        for (CSSSelector sel : getAllSelectors()) {
            if (endOffset == -1) {
                endOffset = sel.getEndOffset();
            } else {
                if (endOffset < sel.getEndOffset())
                    endOffset = sel.getEndOffset();
            }
        }

        insertStyleRule(getStyleRuleText(selectorName), endOffset + 1, true);
        return getSelector(selectorName);
    }

    /**
     * Insert empty style rule with pseudo data in the end of CSS file
     * @param selectorName
     * @param pseudoElement
     * @param pseudoClass
     * @return inserted CSSSelector
     */
    public CSSSelector insertSelector(String selectorName, String pseudoElement, String pseudoClass) {
        // Builds the selector text: "a", "first-line" and "hover" give "a::first-line:hover".
        // Empty strings are treated like null.
        String selector = selectorName;
        String[] pc = null;        
        if (pseudoElement != null && pseudoElement.length() > 0)
            selector = selector + "::" + pseudoElement;
        if (pseudoClass != null && pseudoClass.length() > 0) {
            selector = selector + ":" + pseudoClass;
            pc = new String[] {pseudoClass};
        }
        
        int endOffset = -1;
        for (CSSSelector sel : getAllSelectors()) {
            if (endOffset == -1) {
                endOffset = sel.getEndOffset();
            } else {
                if (endOffset < sel.getEndOffset())
                    endOffset = sel.getEndOffset();
            }
        }
        insertStyleRule(getStyleRuleText(selector), endOffset + 1, true);
        // The lookup uses the bare name and the pseudo parts. pc stays null when there is no
        // pseudo class, which matches a rule that has none.
        return getSelector(selectorName, pseudoElement, pc);
    }

    /**
     * Insert empty style rule in the start of CSS file
     * @param selectorName
     * @return inserted CSSSelector
     */
    public CSSSelector insertSelectorAtStart(String selectorName) {
        int startOffset = -1;
        for (CSSSelector sel : getAllSelectors()) {
            if (startOffset == -1) {
                startOffset = sel.getStartOffset();
            } else {
                if (startOffset > sel.getStartOffset())
                    startOffset = sel.getStartOffset();
            }
        }

        // The newline goes after the text so the existing first rule starts on its own line. With
        // no selectors the rule goes at the start of the buffer.
        insertStyleRule(getStyleRuleText(selectorName), Math.max(0, startOffset), false);
        return getSelector(selectorName);
    }

    /**
     * Insert empty style rule in the CSS file after given reference selector
     * @param selectorName
     * @param refSelector
     * @return inserted CSSSelector
     */
    public CSSSelector insertSelectorAfter(String selectorName, CSSSelector refSelector) {
        if (refSelector == null)
            return insertSelector(selectorName);

        // The reference must still match a current rule by both offsets and name. A stale or
        // unknown reference falls back to appending at the end.
        boolean sameSelector = false;
        for (CSSSelector sel : getAllSelectors()) {
            if (isSameSelectors(sel, refSelector))
                sameSelector = true;
        }
        if (!sameSelector)
            return insertSelector(selectorName);

        // The new rule is inserted exactly at the reference's end offset, with a leading newline.
        insertStyleRule(getStyleRuleText(selectorName), refSelector.getEndOffset(),
                        true);
        return getSelector(selectorName);
    }

    /**
     * Insert empty style rule in the CSS file before given reference selector
     * @param selectorName
     * @param refSelector
     * @return inserted CSSSelector
     */
    public CSSSelector insertSelectorBefore(String selectorName, CSSSelector refSelector) {
        if (refSelector == null)
            return insertSelector(selectorName);

        boolean sameSelector = false;
        for (CSSSelector sel : getAllSelectors()) {
            if (isSameSelectors(sel, refSelector))
                sameSelector = true;
        }
        if (!sameSelector)
            return insertSelector(selectorName);

        insertStyleRule(getStyleRuleText(selectorName), refSelector.getStartOffset(),
                        false);
        return getSelector(selectorName);
    }

    /**
     * Delete selector
     * @param selector
     */
    public void deleteSelector(CSSSelector selector) {
        if (selector == null)
            return;

        // Deletion happens only when the selector's offsets still match a current rule, so a stale
        // selector leaves the buffer untouched.
        boolean sameSelector = false;
        for (CSSSelector sel : getAllSelectors()) {
            if (isSameSelectors(sel, selector))
                sameSelector = true;
        }
        if (sameSelector)
            delete(selector.getStartOffset(), selector.getEndOffset());
    }

    /**
     * Get list of all AtRules
     * @return List
     */
    public List<CSSAtRule> getAllAtRules() {
        List<CSSAtRule> atRuleList = new ArrayList<CSSAtRule>();
        if (_cssNode == null)
            return atRuleList;

        CSSModel cssModel = (CSSModel)CSSModelManager.getManager().getModel(_cssNode);
        Map<Object, Pair<Integer, Integer>> rules = cssModel.getRuleLocations();
        for (Object rule : rules.keySet()) {
            if (rule instanceof OCSSRule) {
                // a style rule is a plain rule, every other type an at-rule
                if (((OCSSRule)rule).getType() != CSSRule.STYLE_RULE) {
                    // At-rules are built from the buffer. The start passed is one less than the
                    // recorded start location, and the end is passed as recorded.
                    CSSAtRule atRule =
                        new CSSAtRule(_buffer, (OCSSRule)rule,
                                      rules.get(rule).getFirst() - 1,
                                      rules.get(rule).getSecond());
                    atRuleList.add(atRule);
                }
            }
        }
        return atRuleList;
    }

    /**
     * Get AtRule with given name
     * @param ruleName
     * @return CSSAtRule
     */
    public CSSAtRule getAtRule(String ruleName) {
        for (CSSAtRule rule : getAllAtRules()) {
            // ruleName must be non-null. The first match wins.
            if (ruleName.equals(rule.getAtRuleName()))
                return rule;
        }

        return null;
    }

    /**
     * Insert AtRule in the start
     * @param rule
     */
    public void setAtRuleAtStart(String rule) {
        int startOffset = -1;
        // An @import or @charset rule moves the offset to one past its own end, overriding any
        // earlier value, while other at-rules can only lower it. The result therefore depends on
        // the order in which rules are visited. With no at-rules, or one at the very start, the
        // rule goes at offset 0.
        for (CSSAtRule atRule : getAllAtRules()) {
            if (atRule.isImportAtRule() || atRule.isCharsetAtRule()) {
                startOffset = atRule.getEndOffset() + 1;
            } else {
                if (startOffset == -1) {
                    startOffset = atRule.getStartOffset();
                } else {
                    if (startOffset > atRule.getStartOffset())
                        startOffset = atRule.getStartOffset();
                }
            }
        }
        insertAtRule(rule, Math.max(0, startOffset));
    }

    /**
     * Insert AtRule at the end
     * @param rule
     */
    public void setAtRuleAtEnd(String rule) {
        int endOffset = -1;
        for (CSSAtRule atRule : getAllAtRules()) {
            if (endOffset == -1) {
                endOffset = atRule.getEndOffset();
            } else {
                if (endOffset < atRule.getEndOffset())
                    endOffset = atRule.getEndOffset();
            }
        }

        // The rule is inserted right after the greatest at-rule end offset, its last character, or
        // at the end of the buffer if that is nearer. With no at-rules it goes at the start of the
        // buffer.
        insertAtRule(rule, endOffset == -1 ? 0 : Math.min(endOffset + 1, _buffer.getLength()));
    }


    private void insertStyleRule(String styleRule, int offset, boolean addLineFirst) {
        if (addLineFirst)
            insert(NEW_LINE + styleRule, offset);
        else
            insert(styleRule + NEW_LINE, offset);
    }

    private void insertAtRule(String rule, int offset) {
        // The caller passes the rule without '@'. For example, "media print" becomes "\n@media
        // print\n{\n}", with an empty body.
        String text = NEW_LINE + "@" + rule + NEW_LINE + "{" + NEW_LINE + "}";
        insert(text, offset);
    }

    private String getStyleRuleText(String selectorName) {
        // For example, "a" gives "a\n{\n}", an empty rule body.
        return selectorName + NEW_LINE + "{" + NEW_LINE + "}";
    }

    private boolean isSameSelectors(CSSSelector selectorA, CSSSelector selectorB) {
        // Both offsets and name/pseudo data must match. The offsets tie the selector to one place
        // in the file, and the name guards against a different rule now sitting at those offsets.
        return (selectorA.isSameOffsets(selectorB) &&
                selectorA.isSameSelector(selectorB.getSelectorName(), selectorB.getPseudoElement(),
                                         selectorB.getPseudoClasses()));
    }

    private void insert(String data, int offset) {
        try {
            // The edit scope opens before the lock and closes after it. The finally block releases
            // both even if the insert throws.
            _buffer.beginEdit();
            _buffer.writeLock();
            
            _buffer.insert(offset, data.toCharArray());

        } finally {
            _buffer.writeUnlock();
            CSSChangeCommand.invoke(_buffer.endEdit(), "Insert");
        }
    }

    private void delete(int startOffset, int endOffset) {
        try {
            _buffer.beginEdit();
            _buffer.writeLock();
            
            // Removes the half-open range [start, end); for example, 10 and 25 remove 15
            // characters.
            _buffer.remove(startOffset, endOffset - startOffset);

        } finally {
            _buffer.writeUnlock();
            CSSChangeCommand.invoke(_buffer.endEdit(), "Delete");
        }
    }


}
