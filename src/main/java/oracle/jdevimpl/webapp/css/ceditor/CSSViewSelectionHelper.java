/*
 * Tracks the caret in a CSS code editor and publishes the style rule around it as the editor's
 * selected element. attach acquires the node's text buffer and registers for cursor, text and view
 * events; detach undoes this using the fields attach set, so it must follow attach. Every caret
 * move, insert, removal or view activation runs updateSelection. That method clears the selection,
 * scans the CSS model's rule locations for a style rule whose offset range holds the caret, and
 * wraps it in a StyleRuleElement with 1-based start and end positions. The element builds its
 * declaration model lazily.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import java.util.Map;

import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CodeEditorViewSelectionSetter;
import oracle.ide.ceditor.CursorListener;
import oracle.ide.ceditor.ViewSelectionHelper;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;
import oracle.ide.model.TextNode;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.inspector.model.FastCSSDeclaration;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;

public class CSSViewSelectionHelper implements
    ViewSelectionHelper, CursorListener, TextBufferListener,ViewListener{
    private CodeEditorViewSelectionSetter _selectionSetter;
    private CodeEditor _editor;
    private TextBuffer _textBuffer;


    public CSSViewSelectionHelper() {
        super();
    }

    /**
     * Install new listeners
     *
     * @param codeEditor
     * @param codeEditorSetter
     */
    public void attach(final CodeEditor codeEditor,
                       final CodeEditorViewSelectionSetter codeEditorSetter) {
        // Only checked when assertions are enabled; the TextNode casts below rely on it.
        assert (codeEditor.getContext().getNode() instanceof CSSSourceNode);
        _selectionSetter = codeEditorSetter;
        _editor = codeEditor;
        // This acquire is paired with the release in detach, so each attach needs exactly one
        // matching detach.
        _textBuffer =
                ( (TextNode)(_editor.getContext().getNode())).acquireTextBuffer();
        _textBuffer.addTextBufferListener(this);
        // listen on all cursor activity (including selections)
        _editor.addCursorListener(this, true);
        _editor.addViewListener(this);
    }

    /**
     * Unregister this class from its listener list
     */
    public void detach(CodeEditor codeEditor) {
        // Uses the editor stored by attach, not the codeEditor argument.
        _textBuffer.removeTextBufferListener(this);
        ( (TextNode)(_editor.getContext().getNode())).releaseTextBuffer();
        _editor.removeCursorListener(this);
        _editor.removeViewListener(this);

    }


    /**
     * This method is called whenever selection changes in CSS document.
     *
     * @param codeEditor
     */
    public void cursorUpdate(CodeEditor codeEditor) {
        updateSelection();
    }

    /**
     * Updates the selection when text is inserted.
     *
     * @param textBuffer
     * @param offset
     * @param count
     * @param insertedData
     */
    public void insertUpdate(TextBuffer textBuffer, int offset, int count,
                             char[] insertedData) {
        updateSelection();
    }

    /**
     * Updates the selection when text is removed.
     *
     * @param textBuffer
     * @param offset
     * @param count
     * @param removedData
     */
    public void removeUpdate(TextBuffer textBuffer, int offset, int count,
                             char[] removedData) {
        updateSelection();
    }

    /**
     * No-op
     * @param textBuffer
     * @param attribute
     */
    public void attributeUpdate(TextBuffer textBuffer, int attribute) {
        ;
    }


    private void updateSelection() {
        // Clearing first means a caret outside every style rule leaves no selection.
        _selectionSetter.setSelection(null);
        // ======= check if caret is within a style rule
        CSSModel cssModel = (CSSModel)CSSModelManager.getManager().getModel( (TextNode)_editor.getContext().getNode());
        Map<Object, Pair<Integer, Integer>> ruleLocations = cssModel.getRuleLocations();
        int caretOffset = _editor.getCaretPosition();
        // Keys that are not OCSSStyleRule are skipped. The first range containing the caret wins,
        // so with nested or overlapping ranges the map's iteration order decides.
        for (Object obj: ruleLocations.keySet() ){
            if (!(obj instanceof  OCSSStyleRule)){ continue;}
            int startOffset = ruleLocations.get(obj).getFirst().intValue();
            int endOffset = ruleLocations.get(obj).getSecond().intValue();
            // Both ends are inclusive, so a caret exactly at the end offset still selects the
            // rule.
            if (startOffset <= caretOffset && caretOffset <= endOffset){
                String label = ((OCSSStyleRule)obj).getSelectorText();
                StyleRuleElement currentSel = new StyleRuleElement(_textBuffer,_editor.getContext(),label);
                //actual offsets
                LineMap lineMap = _textBuffer.getLineMap();
                // The four positions are assigned directly to the element's fields after
                // construction, before it is handed out.
                currentSel.ruleLine=getLineFromOffset(lineMap, startOffset);
                currentSel.ruleColumn =getColumnFromOffset(lineMap, startOffset);
                currentSel.endLine =getLineFromOffset(lineMap, endOffset);
                currentSel.endColumn =getColumnFromOffset(lineMap, endOffset);
                _selectionSetter.setSelection(new Element[]{currentSel});
                // Also set on the context, so consumers of the context see the current rule, not
                // just the selection setter.
                _editor.getContext().setElement(currentSel);
                break;
            }
        }

    }

    /**
     * LineMap lines are 0-based; adding one gives a 1-based line, e.g. an offset on the third line
     * returns 3.
     */
    private int getLineFromOffset(LineMap lineMap,int offset){
        int lineNumber= lineMap.getLineFromOffset(offset);
        lineNumber=lineNumber+1;
        return lineNumber;
    }
    /**
     * Yields a 1-based column: on a line starting at offset 40, offset 43 gives 4.
     */
    private int getColumnFromOffset(LineMap lineMap,int offset){
        int lineNumber= lineMap.getLineFromOffset(offset);
        int lineStartOffset = lineMap.getLineStartOffset(lineNumber);
        return (offset-lineStartOffset+1);
    }

    /**
     * Called when a new view is activated
     * @param event
     */
    public void viewActivated(ViewEvent event) {
        updateSelection();
    }

    public void viewDeactivated(ViewEvent event) {}

    public void viewClosed(ViewEvent event) {
    }

    /**
     * Selection element for one style rule, labelled by its selector text.
     */
    private class StyleRuleElement extends DefaultElement
    {
        private FastCSSDeclaration model;
        private oracle.ide.Context context;
        private TextBuffer buffer;
        private String label;

        public StyleRuleElement(TextBuffer textBuffer,Context context,String selectorText){
            this.context=context;
            this.buffer=textBuffer;
            this.label = selectorText;
        }


        public Object getData()
        {
            // Created on the first call and cached, so it reflects the positions held at that
            // moment; later changes to the fields are not seen.
            if (model == null)
            {
                model = new FastCSSDeclaration(buffer, context, ruleLine,ruleColumn, endLine, endColumn);
            }
            return model;
        }

        public String getShortLabel(){ return label;}
        private int ruleLine;
        private int ruleColumn;
        private int endLine;
        private int endColumn;
    }
}
