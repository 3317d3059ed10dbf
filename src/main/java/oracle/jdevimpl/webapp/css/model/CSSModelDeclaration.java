package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.UndoableEdit;

import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.model.TextNode;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.SacDocumentBuilder;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleDeclaration;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

import org.w3c.css.sac.CSSException;

/**
 * Style declaration tied to a text buffer. Besides the parsed declarations, it keeps where the
 * rule sits in the buffer. Inserting, removing or changing a declaration edits the buffer text
 * directly, and each edit is registered as an undoable command.
 */
public class CSSModelDeclaration
        extends OCSSStyleDeclaration {

    /**
     * Lines and columns are 1-based and derived from the offsets. Only setStartOffset and
     * setEndOffset assign them.
     */
    int ruleLine;
    int ruleColumn;
    int endLine;
    int endColumn;
    int startOffset;
    int endOffset;
    TextBuffer buffer;
    CSSSourceNode cssNode;

    private InlineDocumentHandler inlineBuilder;

    CSSModelDeclaration(TextNode node, int start, int end) {
        super(null);
        if (node instanceof CSSSourceNode) {
            cssNode = (CSSSourceNode) node;
        }
        // The buffer must be acquired before the offsets are set, because both setters read its
        // line map. For other node types cssNode stays null, and metadata then comes from the
        // editing options.
        buffer = node.acquireTextBuffer();

        setStartOffset(start);
        setEndOffset(end);
    }

    void setStartOffset(int offset) {
        startOffset = offset;

        LineMap lineMap = buffer.getLineMap();
        ruleLine = getLineFromOffset(lineMap, offset);
        ruleColumn = getColumnFromOffset(lineMap, offset);
    }

    void setEndOffset(int offset) {
        endOffset = offset;
        LineMap lineMap = buffer.getLineMap();
        endLine = getLineFromOffset(lineMap, offset);
        endColumn = getColumnFromOffset(lineMap, offset);
    }

    PropertyDecl createDeclaration(Property prop, OCSSValue value, int start,
                                   int end) {
        return new CSSPropertyDecl(prop, value, start, end);
    }

    // operation: 0 = removal, 1 = insertion, 2 = value change
    protected void updateText(PropertyDecl changedDecl, int index,
                              short operation) {
        // Nothing is written back while loading, and ruleText and changed are left as they are.
        if (isLoading())
            return;
        
         // For an insertion the copy is taken after the text is written, so it holds the new
         // offsets. For a removal it is taken before, so the value and offsets needed for undo
         // survive. A value change saves the text from before the last setAsText. An unknown
         // operation, or a value change on a declaration not yet in the buffer, gives a null edit,
         // and nothing is reported.
         if (changedDecl instanceof CSSPropertyDecl) {
            CSSPropertyDecl cssPropDecl = (CSSPropertyDecl)changedDecl;
            StaticDeclCopy oldDecl = null;
            UndoableEdit edit = null;
            String undoText = "";
            
            switch (operation) {
            case 1:
                edit = cssPropDecl.insert();
                oldDecl = cssPropDecl.getCopy(false);
                undoText = CSSLangArb.format(CSSLangArb.CSS_ADD_PROPERTY, cssPropDecl.getPropertyName());
                break;
            case 0:
                oldDecl = cssPropDecl.getCopy(false);
                edit = cssPropDecl.delete();
                undoText = CSSLangArb.format(CSSLangArb.CSS_REMOVE_PROPERTY, cssPropDecl.getPropertyName());
                break;
            case 2:
                oldDecl = cssPropDecl.getCopy(true);
                edit = cssPropDecl.updateValue(changedDecl.getValueAsString());
                undoText = CSSLangArb.format(CSSLangArb.CSS_CHANGE_PROPERTY, cssPropDecl.getPropertyName());
                break;
            }

            if (edit != null) {
                reportEdit(edit, oldDecl, undoText, index, operation);
            }
        }

        // Regenerate the full rule text

        FastStringBuffer newResult = new FastStringBuffer();
        // Rebuilds ruleText from every declaration, not only the changed one. Each non-empty text
        // gets a ';' and the texts are joined by single spaces, so "color: red" and "margin: 0"
        // give "color: red; margin: 0;".
        for (Iterator<PropertyDecl> items = getDecls(); items.hasNext();) {
            PropertyDecl declWalk = items.next();
            String declText = declWalk.toString();
            if (declText.length() > 0) {
                if (newResult.length() > 0)
                    newResult.append(" ");
                newResult.append(declText);
                newResult.append(";");
            }
        }
        ruleText = newResult.toString();
        changed = false;
    }

    //
    // Apply and undo of a change
    //     updateText reports the change via a command which calls these routines.
    //     Only the structures in the OCSSStyleDeclaration are modified,
    //     the actual text is handled in updateText or in CSSPropertyDecl.
    //
    protected void undoChange(StaticDeclCopy data, int index, int operation) {
        // Mirrors doChange: undoing a removal recreates the declaration at index, and undoing an
        // insertion removes it. Value changes use changeDecl in both directions because it swaps
        // the stored and current state.
        switch (operation) {
        case 0:
            CSSPropertyDecl decl = createDeclaration(data);
            setDecl(decl, index);
            break;
        case 1:
            removeDecl(index);
            break;
        case 2:
            changeDecl(data, index);
            break;
        }
        // updateText is what sets this back to false after rebuilding ruleText.
        changed = true;
    }

    protected void doChange(StaticDeclCopy data, int index, int operation) {
        switch (operation) {
        case 0:
            removeDecl(index);
            break;
        case 1:
            CSSPropertyDecl decl = createDeclaration(data);
            setDecl(decl, index);
            break;
        case 2:
            changeDecl(data, index);
            break;
        }
        changed = true;
    }

    protected PropertyDecl getDecl(int index) {
        return super.getDecl(index);
    }


    protected void removeAllDeclarations() {
        int size = getLength();

        List<StaticDeclCopy> oldDecls = new ArrayList<StaticDeclCopy>();
        
        // The first and last declarations are read before anything is removed, because their
        // offsets bound the text to delete.
        CSSPropertyDecl firstDecl = (CSSPropertyDecl)getDecl(0);
        CSSPropertyDecl lastDecl = (CSSPropertyDecl)getDecl(size - 1);
        
        // Remove all decls from the structure
        for (int i = size - 1; i >= 0; i--) {
            // Removing from the end keeps each lower index valid while the loop runs. Each copy
            // goes first, so the copies stay in declaration order for undoChange.
            CSSPropertyDecl decl = (CSSPropertyDecl) removeDecl(i);
            oldDecls.add(0, decl.getCopy(false));
        }

        // And remove the text in one swoop
        UndoableEdit edit = null;
        // beginEdit and endEdit group every change made under the write lock into one
        // UndoableEdit. The finally block releases the lock and closes the edit even if a change
        // throws.
        try {
            buffer.beginEdit();
            buffer.writeLock();

            // A value offset equal to the declaration start, as the first CSSPropertyDecl
            // constructor leaves it, widens the start to the beginning of its line.
            // getLineFromOffset is 1-based, hence line - 1.
            if (firstDecl.theValue.startValueOffset == firstDecl.startDeclarationOffset) {
                int line = getLineFromOffset(buffer.getLineMap(), firstDecl.theValue.startValueOffset);
                firstDecl.startDeclarationOffset = buffer.getLineMap().getLineStartOffset(line - 1);
            }
            
            // Removal starts one past startDeclarationOffset and runs through endValueOffset,
            // keeping a '}' found there. E.g. start 10 and end 30 remove offsets 11..30, or 11..29
            // when offset 30 is '}'.
            int length = lastDecl.theValue.endValueOffset - firstDecl.startDeclarationOffset;
            if ( length > 0) {
                char ch = buffer.getChar(lastDecl.theValue.endValueOffset);
                if (ch == '}')
                    length--;
                    
                buffer.remove(firstDecl.startDeclarationOffset + 1, length);
            }
            
        } finally {
            buffer.writeUnlock();
            edit = buffer.endEdit();
        }

        // Reported as one removal (operation 0) carrying copies of all declarations, which
        // undoChange(StaticDeclCopy[], int) puts back.
        if (edit != null) {
            reportEdit(edit,
                       oldDecls.toArray(new StaticDeclCopy[0]),
                       CSSLangArb.getString(CSSLangArb.CSS_REMOVE_PROPERTIES), 0);
        }
    }
    


    //
    // Apply and undo of a change which is the removal of everything
    // note we only handle the removal operation as everything is removed in one op
    protected void undoChange(StaticDeclCopy data[], int operation) {
        // Only removal is handled; any other operation leaves the model and the changed flag
        // untouched.
        if (operation == 0) {
            int size = data.length;
            for (int i = 0; i < size; i++) {
                CSSPropertyDecl decl = createDeclaration(data[i]);
                setDecl(decl, i);
            }
            changed = true;
        }
    }

    // creates a new CSSPropertyDecl from a StaticDeclCopy for this rule
    private CSSPropertyDecl createDeclaration(StaticDeclCopy data) {
        
        // Starts with offsets of -1. setAsText parses the text and may throw CSSException. It must
        // come before restore, because it overwrites the stored text that restore then puts back
        // along with the offsets.
        CSSPropertyDecl decl =
            new CSSPropertyDecl(data.property, null, -1, -1);
    
        decl.setAsText(data.valueText);
                    
        // restore the internal values
        decl.restore(data);
        return decl;
    }
    
    // Changes an existing declaration in place from a Copy
    private void changeDecl(StaticDeclCopy data, int index) {
        // getCopy below fills data in place, so its current contents are cloned first. Afterwards
        // data holds the state being replaced and the declaration holds what data held. A second
        // call swaps them back, which is why both undo and redo call this. The property itself is
        // not restored; the parsed value is parsed again from the restored text.
        StaticDeclCopy decl2 = data.cloneDecl();
        // Save the old value

        CSSPropertyDecl decl = (CSSPropertyDecl) getDecl(index);
        decl.getCopy(data, false);

        // and restore everything else
        decl.setAsText(decl2.valueText);
        decl.restore(decl2);
    }

    //
    //  Get a line/column from a given offset
    //
    private int getLineFromOffset(LineMap lineMap, int offset) {
        // LineMap lines are 0-based; this returns 1-based lines, as stored in ruleLine and
        // endLine.
        int startLine = lineMap.getLineFromOffset(offset);
        return (startLine + 1);
    }

    private int getColumnFromOffset(LineMap lineMap, int offset) {
        int startLine = lineMap.getLineFromOffset(offset);
        // 1-based column: offset 14 on a line starting at 10 gives column 5.
        int startLineOffset = lineMap.getLineStartOffset(startLine);
        return ((offset - startLineOffset) + 1);
    }
    
    //
    // Create a command object so we can provide undo/redo for a change
    //
    private void reportEdit(UndoableEdit edit, StaticDeclCopy oldDecl, String undoText,
                            int index, int operation) {
        // Nothing is recorded without a command processor. Exceptions are only printed, so the
        // buffer edit already made stays without an undo entry.
        CommandProcessor cp = CommandProcessor.getInstance();
        if (cp != null) {
            try {
                Command scriptCommand = new CSSChangeCommand(edit,
                                                             this,
                                                             // old data
                                                             oldDecl,
                                                             undoText,
                                                             index,
                                                             operation);
                cp.invoke(scriptCommand);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //
    // Create a command object where it holds several old value 
    // used for the case  where all values are removed
    //
    private void reportEdit(UndoableEdit edit, StaticDeclCopy oldDecl[], String undoText,
                            int operation) {
        CommandProcessor cp = CommandProcessor.getInstance();
        if (cp != null) {
            try {
                Command scriptCommand =
                    new CSSChangeCommand(edit, this, oldDecl, undoText, operation);
                cp.invoke(scriptCommand);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //
    // This object holds a modified property value
    //
    class CSSPropertyDecl
            extends PropertyDecl {

        // offset where the whole declaration starts
        int startDeclarationOffset;
        /**
         * endValueOffset is the position just past the value, where insert writes or expects the
         * ';'.
         */
        PropertyValue theValue;
        String oldValueText;

        // Constructor when creating a new CSSPropertyDecl
        CSSPropertyDecl(Property prop, OCSSValue value, int startDecl,
                        int endVal) {
            super(prop, value);
            startDeclarationOffset = startDecl;
            // A null value gives an empty text, and the value start is set equal to the
            // declaration start.
            String origText = (value == null) ? "" : value.toString();
            theValue =
                    new PropertyValue(origText, startDecl, endVal);

        }

        // Constructor when restoring an existing CSSPropertyDecl
        CSSPropertyDecl(Property prop, OCSSValue value,
                        PropertyValue entry, int startDecl) {
            super(prop, value);
            theValue = entry;
            startDeclarationOffset = startDecl;
        }


        //  setAsText
        //   We don't want setText directly on the PropertyDecl as it has no knowledge
        //   of the underlying text buffer.  So this routine first parses the text value
        //   as a way to validate we don't have syntax errors before formatting
        public OCSSValue setAsText(String value) throws CSSException {
            CSSMetadata mdata = null;
            if (cssNode != null) {
                mdata = cssNode.getCSSMetadata();
            } else {
                // use default parameters
               mdata =
                       CSSOptions.getOptions().getEditingMetadata();
            }
            // Parsing comes first, so a CSSException leaves the value, its text and oldValueText
            // unchanged. oldValueText keeps the previous text for getCopy(true).
            OCSSValue newValue = parsePropertyValue(value, mdata);

            oldValueText = theValue.value;
            theValue.value = value;
            this.value = newValue;
            return newValue;
        }

        public String getValueAsString() {
            return this.theValue.value;
        }

        //
        // Insert a declaration into existing text buffer
        //
        private UndoableEdit insert() {
            UndoableEdit edit = null;
            try {
                buffer.beginEdit();
                buffer.writeLock();

                // The new declaration must already be last, so the one before it is at length - 2.
                // That one gets a ';' if it lacks one, and its 0-based line is kept for placing
                // the new line.
                PropertyDecl[] decls = getDeclsArray();
                int lastLine = -1;
                if (decls != null && decls.length >= 2 &&
                    decls[decls.length-2] instanceof CSSPropertyDecl) {
                    // the declaration preceding the new entry
                    CSSPropertyDecl decl = (CSSPropertyDecl)decls[decls.length - 2];
                    
                    int startOffset = decl.theValue.endValueOffset;
                    char endChar = buffer.getChar(startOffset);
                    if (endChar != ';') {
                        // We always want our rules to end with a ';'
                        buffer.insert(startOffset,new char[]{';'});
                        decl.theValue.endValueOffset = startOffset;
                    }
                    // remember the line of the preceding declaration
                    lastLine = buffer.getLineMap().getLineFromOffset(startOffset);
                 }

                // endLine is 1-based, so endLine - 1 is the LineMap line. When the whole rule is
                // on one line, a break goes before '}' and a second break goes at the start of the
                // line now holding '}'. This leaves startOffset on an empty line above it.
                int startOffset = -1;
                
                // handle the case when the closing '}' is on its own line
                if (CSSModelDeclaration.this.endLine == ruleLine) {
                    
                    // there is only one line containing this rule,
                    // so we must open up a blank line for the declaration
                    int nLine = CSSModelDeclaration.this.endLine -1;
                    int currentOffset = buffer.getLineMap().getLineStartOffset(nLine);
                    int endOnLine = buffer.getLineMap().getLineEndOffset(nLine);
                    String str = buffer.getString(currentOffset, endOnLine - currentOffset);
                    startOffset = currentOffset + str.indexOf("}");
                    buffer.insert(startOffset,buffer.getEOLType().toCharArray());
                    nLine += 1;
                    startOffset = buffer.getLineMap().getLineStartOffset(nLine);
                    buffer.insert(startOffset,buffer.getEOLType().toCharArray());
                } else {

                    // there is another line.
                    // But is it on the same line as the preceding declaration or not?
                    
                    int nLine = CSSModelDeclaration.this.endLine -1;

                    // If the closing line also holds the preceding declaration, it is split first.
                    // Otherwise the new line follows the preceding declaration, or goes before the
                    // closing line if there is none.
                    if (nLine == lastLine) {
                        int currentOffset = buffer.getLineMap().getLineStartOffset(nLine);
                        // endColumn is 1-based, so the break lands one position before the rule's
                        // end column. E.g. endColumn 20 inserts at line start + 18.
                        int nCol = endColumn -2;  // subtract ending spaces
                        buffer.insert(currentOffset + nCol,buffer.getEOLType().toCharArray());
                        nLine += 1;
                    } else if (lastLine != -1) {
                        nLine = lastLine + 1;
                    }
                    
                    // The inserted break pushes this line down, leaving startOffset at the start
                    // of an empty line.
                    startOffset = buffer.getLineMap().getLineStartOffset(nLine);
                  
                    // insert an empty line for the declaration then
                    buffer.insert(startOffset,buffer.getEOLType().toCharArray());
                    
                }

                // add 4 chars for the two leading spaces and the ': ' so we can
                // figure out the offset for our value
                int nKeyCols = getProperty().getName().length() + 4;

                // insert the key  name
                buffer.insert(startOffset,(  "  " + getProperty().getName() + ": ").toCharArray());
                // insert the key value.
                String nNewText = theValue.value;
                // nKeyCols counts the two leading spaces and ": ", e.g. "color" gives 9 for "
                // color: ". The value therefore lands right after the key just written, followed
                // by ';'.
                buffer.insert(startOffset + nKeyCols,(nNewText + ";").toCharArray());

                this.startDeclarationOffset = startOffset;                
                theValue.startValueOffset = startOffset + nKeyCols;
                // endValueOffset lands on the ';', the character the next insert checks for.
                theValue.endValueOffset = startOffset + nKeyCols + nNewText.length(); 
 
                } finally {
                buffer.writeUnlock();
                edit = buffer.endEdit();
            }
            return edit;
        }

        private UndoableEdit delete() {
            UndoableEdit edit = null;

            try {
                buffer.beginEdit();
                buffer.writeLock();

                // if the value starts where the declaration starts,
                // remove from the start of its line
                if (theValue.startValueOffset == startDeclarationOffset) {
                    
                    // Same widening and '}' rule as removeAllDeclarations; nothing is removed when
                    // the length is not positive.
                    int line = getLineFromOffset(buffer.getLineMap(),theValue.startValueOffset);
                    startDeclarationOffset = buffer.getLineMap().getLineStartOffset(line - 1);

                }
                // cut out the value
                int length = theValue.endValueOffset -  startDeclarationOffset;

                char ch = buffer.getChar(theValue.endValueOffset);
                if (ch == '}')
                    length--;

                if ( length > 0 )
                   buffer.remove(startDeclarationOffset + 1, length);

            } finally {
                buffer.writeUnlock();
                edit = buffer.endEdit();
            }

            return edit;
        }
        
        private UndoableEdit updateValue(String value) {
           
            // just cut the old value and replace
            
            if (startDeclarationOffset == -1) {
                // new value...just update
               theValue.value = value;
               // Offsets of -1 mean the declaration has no text in the buffer yet. Only the stored
               // text changes, and the null edit means no undo entry is made.
               return null;
            } 

            UndoableEdit edit = null;
            
            try {
                buffer.beginEdit();
                buffer.writeLock();

                int start = theValue.startValueOffset;       
               
                // Skips a ':' at the value start and, separately, a space just after it. E.g. ":
                // red" at 40 with end 45 removes "red" at 42..44, and inserting "blue" sets the
                // end to 46.
                char ch = buffer.getChar(theValue.startValueOffset);
                if (ch == ':') {
                    // This should happen since we are updating 
                    // the value of an existing declaration
                    start++;
                }
                
                // also the space if any
                ch = buffer.getChar(theValue.startValueOffset +1);
                if (ch == ' ') {
                    // we don't want leading space, so adjust start one more
                    start++;
                }
                // just cut the old value
                
                int length = theValue.endValueOffset - start;
            
               // OK, its gone so replace old entry with new one
               buffer.remove(start,length);
               length = value.length();
               // update our value
               theValue.value = value;
               
               // and insert the new value
               buffer.insert(start,value.toCharArray());
               
               // update the values
               theValue.startValueOffset = start;
               theValue.endValueOffset = start + length;
            } finally {
                buffer.writeUnlock();
                edit = buffer.endEdit();
            }
            return edit;                        
       }

        // Helper routines to save data to / restore data from a CSSPropertyDecl

        // Restores data from a StaticDeclCopy
        private void restore(StaticDeclCopy data) {
            // The property is left as it is; only the text and offsets are restored.
            theValue.value = data.valueText;
            startDeclarationOffset = data.startDeclarationOffset;

            theValue.startValueOffset = data.startValueOffset;
            theValue.endValueOffset = data.endValueOffset;
        }

        // Saves internal data from the CSSPropertyDecl
        StaticDeclCopy getCopy(boolean oldValue) {
            return getCopy(new StaticDeclCopy(), oldValue);
        }

        // Saves internal data from the CSSPropertyDecl
        StaticDeclCopy getCopy(StaticDeclCopy entry, boolean oldValue) {
            // Fills the given entry in place and returns it; changeDecl relies on this.
            entry.property = getProperty();
            // With oldValue true, the text from before the last setAsText is saved for undoing a
            // value change.
            entry.valueText = (oldValue) ? oldValueText : theValue.value;
            entry.startDeclarationOffset = startDeclarationOffset;
            entry.startValueOffset = theValue.startValueOffset;
            entry.endValueOffset = theValue.endValueOffset;
            return entry;
        }

    }
    
    //  It is essentially just a set of info for a declaration
    private class PropertyValue {
        private String value;

        // offsets in the text buffer
        private int startValueOffset;
        private int endValueOffset;

        PropertyValue(String val, int startValue, int endValue) {
            this.value = val;

            this.startValueOffset = startValue;

            this.endValueOffset = endValue;
        }


    }
    
    //
    //  This little class captures a snap shot of a declaration
    //    This allows us to store enough info so we can do an undo.
    //
    
    static class StaticDeclCopy  {
        
        private Property property;
        private String valueText;
        // offsets in the text buffer
        private int startDeclarationOffset;
        private int startValueOffset;
        private int endValueOffset;
        
        /**
         * Field-by-field copy; the Property reference is shared.
         */
        private StaticDeclCopy cloneDecl() {
            StaticDeclCopy decl = new StaticDeclCopy();
            decl.property = property;
            decl.valueText = valueText;
            decl.startDeclarationOffset = startDeclarationOffset;
            decl.startValueOffset = startValueOffset;
            decl.endValueOffset = endValueOffset;
            return decl;
        }
        
    }
    
    public String removeProperty(String property) {
        // Changes are only made through declaration objects; the name-based setters always throw.
        throw new UnsupportedOperationException("Only declarations can be removed");
    }
    
    public void setProperty(String property, String value, String priority) {
        throw new UnsupportedOperationException("Only declarations can be set");
    }
    
    protected String getCSSVersion() {
        CSSMetadata mdata = null;
        if (cssNode != null) {
            mdata = cssNode.getCSSMetadata();
        } else {
            // use default parameters
            mdata =
                    CSSOptions.getOptions().getEditingMetadata();
        }
        // Same metadata fallback as setAsText: the node's metadata, else the editing options.
        return mdata.getNamespace();
    }
    
    
    protected ExtendedParser getParser() {
        return getInlineBuilder().getParser();
    }
    
    protected InlineDocumentHandler getInlineBuilder() {
        // Created once and reused; shorthand unwinding is switched off on every call, not only at
        // creation.
        if (inlineBuilder == null)
            inlineBuilder = new InlineDocumentHandler();
        inlineBuilder.setUnwindShorthandValues(false);
        return inlineBuilder;
    }
    
    protected class InlineDocumentHandler
            extends SacDocumentBuilder {
        protected void addProperty(OCSSStyleDeclaration styleDecl, Property prop,
                                   OCSSValue propValue,
                                   boolean important) {
            // The styleDecl argument is ignored; parsed properties always go into the enclosing
            // declaration.
            super.addProperty(CSSModelDeclaration.this,prop, propValue, important);
        }
        
        protected String getCSSVersion() {    return CSSModelDeclaration.this.getCSSVersion();   }
      
        
        protected String getNamespaceID() {    return "http://www.oracle.com/ns/jdev/unknown";   }
        
        public  ExtendedParser getParser() {
            return super.getParser();
        }
    }
    
    

 }
