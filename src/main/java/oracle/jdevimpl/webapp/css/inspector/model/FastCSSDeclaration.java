/*
 * Keeps a CSS rule's declarations in step with a text buffer. It lexes the rule once and places
 * offset marks at each declaration start and around each value, so later edits write straight into
 * the buffer instead of reparsing the rule. The constructor runs init, which releases old marks,
 * picks metadata from the context node, and loads the declarations while loading is set. When the
 * base class reports a change, updateText has the changed FastPropertyDecl insert, delete or
 * rewrite its text. It then wraps the resulting UndoableEdit and a StaticDeclCopy of offsets in a
 * PropertyChangeCommand, which calls undoChange and doChange to keep the declaration list matching
 * the buffer.
 */
package oracle.jdevimpl.webapp.css.inspector.model;

import java.util.Iterator;

import javax.swing.undo.UndoableEdit;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSDeclarationsLexer;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.explorer.CSSSelectorNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.SacDocumentBuilder;
import oracle.jdevimpl.webapp.model.css.ShorthandProperty;
import oracle.jdevimpl.webapp.model.css.dom.KeywordValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleDeclaration;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValueList;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

import org.w3c.css.sac.CSSException;

/**
 * Instead of reparsing the style declaration, an OffsetMark is maintained against each property value.
 * Once there is a value change the editing happens directly at the offset position.
 */
public class FastCSSDeclaration
  extends OCSSStyleDeclaration
  {

    /**
     * Set to null by release; undoChange, doChange, detachDecl and releaseValue check for null
     * before touching marks.
     */
    TextBuffer buffer;
    
    //Integer representing the line start and column number of the declaration.
    int ruleLine;
    int ruleColumn;
    /**
     * endLine and endColumn are 1-based like ruleLine; insert uses endLine-1 as the zero-based
     * line of the closing brace and increments endColumn when it adds a semicolon.
     */
    int endLine;
    int endColumn;
    
    /**
     * Supplies the node used to choose the metadata, and PropertyChangeCommand reports it as its
     * context.
     */
    Context context;
    
    /**
     * Resolves property names while loading and parses values in addDeclaration and setAsText.
     */
    CSSMetadata cssMetadata;
    
  public FastCSSDeclaration(CSSSelectorNode selector, TextBuffer buffer)
  {
    // The context and the rule's place come from the selector node.
    this(buffer, selector.getContext(), selector.getRuleLine(), selector.getRuleColumn(),
         selector.getEndLine(), selector.getEndColumn());
  }
  
  /**
   * Passes null to the superclass so no text is parsed there; the declarations come only from
   * init.
   */
  public FastCSSDeclaration(TextBuffer buffer, 
                            Context context,
                            int ruleLine, 
                            int ruleColumn, 
                            int endLine, 
                            int endColumn)
  {
    super(null);
    this.context = context;
    this.ruleLine = ruleLine;
    this.ruleColumn = ruleColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
    init(buffer);   
  }

  public void init(TextBuffer buffer)
  {
    release();
    this.buffer = buffer;
    int ruleOffset = buffer.getLineMap().
        getLineStartOffset(ruleLine-1);
    ruleOffset += (ruleColumn-1);
    if(context.getNode() instanceof CSSSourceNode)
      cssMetadata = ((CSSSourceNode)context.getNode()).getCSSMetadata();
    else  
      cssMetadata = CSSOptions.getOptions().getEditingMetadata();
    try
    {
      CSSDeclarationsLexer lexer = new CSSDeclarationsLexer();
      // Loading is set while loadValues runs so declarations added during the load do not make
      // updateText write to the buffer; the finally block unlocks and clears the flag.
      buffer.readLock();
      lexer.setTextBuffer(buffer);
      lexer.setPosition(ruleOffset);
      setLoading(true);
      loadValues(lexer);
    }
    finally
    {
      buffer.readUnlock();
      setLoading(false);
    }
  }
  
  /**
   * Superclass factory hook; a declaration made here has no offset marks until insert writes it
   * into the buffer.
   */
  public PropertyDecl createDeclaration(Property prop, OCSSValue value)
  {
    return new FastPropertyDecl(prop, value);
  }
  
  /**
   * Detaches every declaration's marks so the buffer stops tracking them, clears the text and
   * drops the buffer; a second call returns at once.
   */
  public void release()
  {
    if(buffer == null)
      return;
    Iterator declIterator = getDecls();
    while(declIterator.hasNext())
    {
      FastPropertyDecl next = (FastPropertyDecl)declIterator.next();
      next.detachDecl();
    }
    setCssText(null);
    buffer = null;   
  }
  /**
   * Release any resources held while editing
   */
  @Override
  protected void finalize()
  {
    release();
  }
  
  /**
   * Walks tokens until type 0, tracking the pending property name, the declaration start and the
   * value span. A token of type 8, or of type 2 while a name is pending, closes the declaration
   * and records it if the name is known to the metadata and the span is not empty. Type 2 ends the
   * walk.
   */
  private void loadValues(CSSDeclarationsLexer lexer)
  {
    LexerToken token = lexer.createLexerToken();
    lexer.lex(token);
    String propertyName     = null;
    int declStart = 0;
    int valueStart          = 0;
    int valueEnd            = 0;
    boolean ignoreProperty  = false;
    int prevToken           = -1;
      while(token.getToken() != 0 )
      {
        int tokenType = token.getToken();
        switch( tokenType )
        {
          // Type 16 moves the value start past itself, and a type 17 right after it moves the
          // start past both.
          case 16:
            valueStart  = token.getEndOffset(); 
            break;
          case 17:   
            if( prevToken == 16 )
              valueStart  = token.getEndOffset();
            break;
          // A type 2 token with no pending name ends loading without recording anything.
          case 2:
            if (propertyName == null)
              return;
            // fall through
          case 8:    
            // For type 8 the value ends where that token starts; for type 2 the end set by the
            // last default token stands.
            if (tokenType == 8)
              valueEnd  = token.getStartOffset();
            if (!ignoreProperty)
            {
              Property prop = (propertyName!=null ? cssMetadata.getPropertyFromName(propertyName) : null);
              // valueStart < valueEnd skips empty values: a name followed directly by type 8
              // leaves both at 0 after the reset in case 203.
              if(prop!=null && valueStart < valueEnd)
              {
                PropertyValue model = new PropertyValue();
                model.value = buffer.getString(valueStart, valueEnd-valueStart);
                model.startValueOffset = buffer.addOffsetMark(valueStart);
                model.endValueOffset = buffer.addOffsetMark(valueEnd);
                // Marks are added here so that each recorded declaration follows later buffer
                // edits.
                addDeclaration(prop, model, buffer.addOffsetMark(declStart));
              }
            }
  
            if( token.getToken() == 2 )
              return;     
            propertyName = null;
            valueStart    = 0;
            valueEnd      = 0;
            ignoreProperty = false;
            // The token that closed this declaration becomes the start of the next one.
            declStart = token.getStartOffset();
            break;
          case 1:
            declStart = token.getStartOffset();
            // fall through
          default:
            // Every other token pushes the value end to its own end, so a value spanning several
            // tokens is kept whole.
            valueEnd   = token.getEndOffset(); 
            break;
          case 203:
            // property name
            propertyName = buffer.getString(token.getStartOffset(), token.getEndOffset()-token.getStartOffset());
            // Resets the span so tokens before the name do not count as its value.
            valueStart  = 0;
            valueEnd      = 0;
            break;
          case 204:
            // unrecognized property, skip its value
            propertyName = null;
            declStart = 0;
            ignoreProperty = true;
            break;
        }
        
        prevToken = token.getToken();
        lexer.lex(token);
      }
      
    
  }
  
  /**
   * Parse failures never drop the declaration: its text and marks are still stored, so later edits
   * can still find it in the buffer.
   */
  private void addDeclaration(Property prop, 
                            FastCSSDeclaration.PropertyValue value,
                            OffsetMark startDeclarationOffset)
  {
    Object cssValue = null;
    try
    {
      cssValue = prop.parseValue(value.value, cssMetadata);
    } 
    catch( Exception e )
    {
      if( prop.isShorthand() )
      {
        // The shorthand cannot be parsed, so store an empty value list
        // with one entry per longhand property.
        OCSSValueList vlist = new OCSSValueList();
        int length = ShorthandProperty.getLonghandsFor( prop ).length;
        for( int i = 0; i < length; i++ )
          vlist.add(null);
        cssValue = vlist;
      }
      else
        // Unparseable properties get an empty keyword value
        cssValue = KeywordValue.findOrCreateKeyword("");
    }
    super.addDecl(new FastPropertyDecl(prop, (OCSSValue)cssValue, value, startDeclarationOffset));   
  }
  
  /**
   * The base class calls this with type 1 for insert, 0 for delete and 2 for a value change;
   * nothing happens during loading. The order of the copy matters: insert copies after the marks
   * exist, delete copies before detachDecl removes them, and a value change copies the previous
   * text kept by setAsText.
   */
  protected void updateText(PropertyDecl changedDeclaration, int index, short type) 
  {

    if(isLoading())
      return;
    // Prepare and report the Edit in case of an unintrusive change.
    if( changedDeclaration instanceof FastPropertyDecl )
    {
      FastPropertyDecl fastDecl = (FastPropertyDecl) changedDeclaration;
      StaticDeclCopy copy = null;
      UndoableEdit edit = null;
      switch( type )
      {
      case 1: // insert
        edit = fastDecl.insert();
        copy = fastDecl.getCopy(false);
        break;
      case 0: // delete
        copy = fastDecl.getCopy(false);
        edit = fastDecl.delete();
        break;
      case 2: // value change
        // A declaration not in the buffer yet has no marks to copy, and updateValue reports no edit.
        if( fastDecl.startDeclarationOffset != null )
          copy = fastDecl.getCopy(true);
        // Returns null for a declaration without marks, so no command is reported.
        edit = fastDecl.updateValue( changedDeclaration.getValueAsString() );
        break;
      }
      if( edit != null )
        reportEdit( edit, copy, index, type );
    }
    // Rebuilds ruleText from each declaration's text: "color: red" and "margin: 0" give "color:
    // red; margin: 0;", and empty strings are skipped.
    FastStringBuffer stringBuffer = new FastStringBuffer();
    Iterator declIterator = getDecls();
    while(declIterator.hasNext())
    {
      PropertyDecl decl = (PropertyDecl)declIterator.next();
      String declString = decl.toString();
      if(declString.length() > 0)
      {
        if(stringBuffer.length() > 0)
          stringBuffer.append(" ");
        stringBuffer.append(declString);
        stringBuffer.append(";");
      }
    }
    ruleText = stringBuffer.toString();
    changed  = false;

  }
  

  
  /**
   * PropertyChangeCommand calls this after the buffer edit is undone, so only the declaration list
   * is changed back. An insert is removed, a deleted declaration is rebuilt at its index from the
   * copy, and a value change swaps the states.
   */
  protected void undoChange( StaticDeclCopy decl, int index, int changeType )
  {
    // A released declaration (its rule's node rebuilt since) has no declarations left to change.
    if( buffer == null )
      return;
    switch( changeType )
    {
    case 1: // insert
      removeDecl(index);
      break;
    case 0: // delete
      FastPropertyDecl pDecl = createDeclaration( decl );
      setDecl( pDecl, index );
      break;
    case 2: // value change
      changeDecl( decl, index );
      break;
    }
    changed = true;
  }

  /**
   * Mirrors undoChange for redo: an insert is rebuilt from the copy, a delete is removed, and a
   * value change swaps the states again.
   */
  protected void doChange( StaticDeclCopy decl, int index, int changeType )
  {
    if( buffer == null )
      return;
    switch( changeType )
    {
      case 1: // insert
        FastPropertyDecl pDecl = createDeclaration( decl );
        setDecl( pDecl, index );
        break;
      case 0: // delete
        removeDecl(index);
        break;
      case 2: // value change
        changeDecl( decl, index );
        break;
    }
    changed = true;
  }

  
  /**
   * Builds the declaration from the copied text and places marks at the copied offsets, which
   * match the buffer after the edit is undone or redone.
   */
  private FastPropertyDecl createDeclaration( StaticDeclCopy declCopy )
  {
    FastPropertyDecl decl = new FastPropertyDecl( declCopy.property, null );
    decl.setAsText( declCopy.valueText );
    decl.restore( declCopy );
    return decl;
  }
  
  /**
   * The clone is taken first because getCopy overwrites declCopy with the current state. declCopy
   * then holds the state swapped out, so the next undo or redo with the same copy swaps it back.
   */
  private void changeDecl( StaticDeclCopy declCopy, int index )
  {
    StaticDeclCopy clone = declCopy.cloneDecl();
    FastPropertyDecl decl = (FastPropertyDecl)getDecl(index);
    decl.getCopy( declCopy, false );
    decl.restore( clone );
  }
  
  /**
   * The buffer change is already applied when this runs; the processor gets a command that can
   * later undo or redo it. Failures are printed, not thrown.
   */
  private void reportEdit( UndoableEdit edit, StaticDeclCopy copy, int index, int type )
  {
    CommandProcessor processor = CommandProcessor.getInstance();
    if( processor != null )
    {
      try
      {
        Command undoCommand = new PropertyChangeCommand( edit, this, copy, index, type );
        processor.invoke( undoCommand );
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Adds to a declaration the mark at its start, its value text and value marks, and the text
   * before the last setAsText for value-change copies.
   */
  class FastPropertyDecl
    extends PropertyDecl
  {
    OffsetMark startDeclarationOffset;
    PropertyValue theValue;
    String oldValueText;
    FastPropertyDecl(Property prop, OCSSValue value)
    {
      super(prop, value);
      theValue = new PropertyValue();
    }
    
    FastPropertyDecl(Property prop, OCSSValue value, 
                     PropertyValue theValue, 
                     OffsetMark startDeclarationOffset)
    {
      super(prop, value);
      this.theValue = theValue;
      this.startDeclarationOffset = startDeclarationOffset;
    }
    
    /**
     * The text is parsed before anything is stored, so a value that fails to parse leaves theValue
     * and oldValueText unchanged.
     */
    @Override
    public OCSSValue setAsText(String text) throws CSSException
    {
      OCSSValue value = parsePropertyValue(text, cssMetadata);      
      oldValueText = theValue.value;
      theValue.value = text;
      this.value = value;
      return value;
    }
    
    /**
     * Returns the text as typed, not a form rebuilt from the parsed value.
     */
    @Override
    public String getValueAsString()
    {
      return theValue.value;
    }

    
    /**
     * Writes the new declaration on its own line after the previous declaration, inside one
     * beginEdit/endEdit so all the insertions form one UndoableEdit. If the previous declaration's
     * value is not followed by ';', one is added first.
     */
    private UndoableEdit insert()
    {
      UndoableEdit edit = null;
      try 
      {
        buffer.beginEdit();
        buffer.writeLock();
        PropertyDecl[] decls =  getDeclsArray();
        int lineOfLastDecl = -1;
        // The new declaration is last in the list, so the one before it is at length-2.
        if(decls != null && decls.length >=2 && decls[decls.length-2] instanceof FastPropertyDecl)
        {
          FastPropertyDecl prevDecl = (FastPropertyDecl)decls[decls.length-2];
          int lastOffset = prevDecl.theValue.endValueOffset.getOffset();
          char lastChar = buffer.getChar(lastOffset);
          if(lastChar != ';')
          {
            // The semicolon goes right after the trimmed value; for a value " red " starting at 40
            // it goes at offset 43.
            int valueEnd = prevDecl.theValue.startValueOffset.getOffset()+prevDecl.theValue.value.trim().length();
            buffer.insert(valueEnd, new char[]{';'});
            endColumn++;
            prevDecl.theValue.endValueOffset.setOffset(valueEnd);
            lastOffset = valueEnd;
          }
          lineOfLastDecl = buffer.getLineMap().
              getLineFromOffset(lastOffset);
        }
        int line = endLine-1;
        // The closing brace shares a line with the last declaration, so a line break is put before
        // '}' (or after the last ';') and the new declaration goes on the following line.
        if(line == lineOfLastDecl)
        {
          //case when there is no linebreak between the last property and
          //rule close brace.
          int lastLineOffset = buffer.getLineMap().getLineStartOffset(line);
          int columnOffset = endColumn-1;
          String lineText = buffer.getString(lastLineOffset, endColumn);
          if(lineText.lastIndexOf('}') != -1)
          {
            columnOffset = lineText.lastIndexOf('}');
          }
          else if (lineText.lastIndexOf(';') != -1)
          {
            columnOffset = lineText.lastIndexOf(';')+1;
          } 
          buffer.insert(lastLineOffset+columnOffset, 
                          buffer.getEOLType().toCharArray());
          line++;
        }
        else if(lineOfLastDecl != -1)
        {
          line = lineOfLastDecl+1;
        }
        //Add a line break after the first line in case of rules
        //whose start and end lines are equal.
        else if (lineOfLastDecl == -1 && ruleLine == endLine)
        {
          int lineOffset = buffer.getLineMap().getLineStartOffset(line);
          int columnOffset = endColumn;
          String lineText = buffer.getString(lineOffset, endColumn);
          if(lineText.lastIndexOf('}') != -1)
          {
            columnOffset = lineText.lastIndexOf('}');
          }
          else if (lineText.lastIndexOf(';') != -1)
          {
            columnOffset = lineText.lastIndexOf(';')+1;
          } 
          buffer.insert(lineOffset+columnOffset, 
                          buffer.getEOLType().toCharArray());
          line++;
        }
        // The line break is inserted first and the prefix at the same offset, so the line reads "
        // name: value;" followed by the break. For "color" the prefix "  color: " is 9 long,
        // matching nameLength 5+4, so the value starts at lastLineOffset+9.
        int lastLineOffset = buffer.getLineMap().getLineStartOffset(line);
        buffer.insert(lastLineOffset, buffer.getEOLType().toCharArray());
        int nameLength = getProperty().getName().length()+4;
        buffer.insert(lastLineOffset, ("  "+getProperty().getName()+": ").toCharArray());
        String valueString = theValue.value;
        buffer.insert(lastLineOffset+nameLength, 
                      (valueString+";").toCharArray());
        startDeclarationOffset = buffer.addOffsetMark(lastLineOffset);
        theValue.startValueOffset = buffer.addOffsetMark(lastLineOffset+nameLength);
        theValue.endValueOffset = buffer.addOffsetMark(lastLineOffset+nameLength+valueString.length());
      } 
      finally 
      {
        buffer.writeUnlock();
        edit = buffer.endEdit();
      }
      return edit;
    }

    /**
     * Removes text from one past the declaration start up to the value end, one character less
     * when the value end holds '}'. The marks are detached even if the removal fails.
     */
    private UndoableEdit delete()
    {
      UndoableEdit edit = null;
      try {
          buffer.beginEdit();
          buffer.writeLock();
          int length = theValue.endValueOffset.getOffset()-
                       startDeclarationOffset.getOffset();
          char lastChar = 
            buffer.getChar(theValue.endValueOffset.getOffset());
         
          if(lastChar == '}')
            length--;
          
          buffer.remove(startDeclarationOffset.getOffset()+1, length);
       } 
      finally 
      {
        detachDecl();
        buffer.writeUnlock();
        edit = buffer.endEdit();
      }
      return edit;
    }
    
    /**
     * A declaration that was never written has no marks, so only its text is stored. Otherwise the
     * old value is replaced and new marks are placed around it; "red" at 40 replaced by "blue"
     * gets marks at 40 and 44.
     */
    private UndoableEdit updateValue(String newValue)
    {
      if(startDeclarationOffset == null)
      {
        theValue.value=newValue;
        return null;
      }
      UndoableEdit edit = null;
      try 
      {
        buffer.beginEdit();
        buffer.writeLock();
        int valueOffset = theValue.startValueOffset.getOffset();
        int valueLength = theValue.endValueOffset.getOffset()-valueOffset;
        buffer.removeOffsetMark(theValue.startValueOffset);
        buffer.removeOffsetMark(theValue.endValueOffset);
        buffer.remove(valueOffset, valueLength);
        valueLength = newValue.length();
        theValue.value = newValue;
        buffer.insert(valueOffset, newValue.toCharArray());
        theValue.startValueOffset = buffer.addOffsetMark(valueOffset);
        theValue.endValueOffset = buffer.addOffsetMark(valueOffset+valueLength);
      } 
     finally 
     {
       buffer.writeUnlock();
       edit = buffer.endEdit();
     }
      return edit;
    }
    
    
    private void detachDecl()
    {
      if(buffer != null)
      {
        if (startDeclarationOffset!=null)
          buffer.removeOffsetMark(startDeclarationOffset);
      }
      if (theValue!=null)
        theValue.releaseValue();
    }
    
    /**
     * Needs a live buffer; drops the current marks and places new ones at the copied plain
     * offsets.
     */
    private void restore( StaticDeclCopy declCopy )
    {
      detachDecl();
      theValue.value = declCopy.valueText;
      startDeclarationOffset = buffer.addOffsetMark( declCopy.startDeclarationOffset );
      theValue.startValueOffset = buffer.addOffsetMark( declCopy.startValueOffset );
      theValue.endValueOffset = buffer.addOffsetMark( declCopy.endValueOffset );
    }
    
    StaticDeclCopy getCopy( boolean prev )
    {
      return getCopy( new StaticDeclCopy(), prev );
    }
    
    /**
     * prev chooses the text from before the last setAsText. It needs the marks to be present,
     * which is why updateText checks startDeclarationOffset before copying a value change.
     */
    StaticDeclCopy getCopy( StaticDeclCopy declCopy, boolean prev )
    {
      declCopy.property = getProperty();
      declCopy.valueText = prev ? oldValueText : theValue.value;
      declCopy.startDeclarationOffset = startDeclarationOffset.getOffset();
      declCopy.startValueOffset = theValue.startValueOffset.getOffset();
      declCopy.endValueOffset = theValue.endValueOffset.getOffset();
      return declCopy;
    }
    
  }
    /**
     * Holds a value's text and the marks at its start and end; releaseValue removes those marks
     * only while the buffer is still set.
     */
    private class PropertyValue
    {
      private String value;
      private OffsetMark startValueOffset;
      private OffsetMark endValueOffset;
      
      private void releaseValue()
      {
        if (buffer!=null)
        {
          if (startValueOffset!=null)
            buffer.removeOffsetMark(startValueOffset);
          if (endValueOffset!=null)
            buffer.removeOffsetMark(endValueOffset);
        }
      }

    }
    

    /**
     * Stores plain int offsets, not marks, so a copy does not follow later edits. It holds only
     * because undo and redo bring the buffer back to the text those offsets describe.
     */
    static class StaticDeclCopy  // used by PropertyChangeCommand too
    {
      private Property property;
      private String valueText;
      private int startDeclarationOffset;
      private int startValueOffset;
      private int endValueOffset;
      
      private StaticDeclCopy cloneDecl()
      {
        StaticDeclCopy clone = new StaticDeclCopy();
        clone.property = property;
        clone.valueText =valueText;
        clone.startDeclarationOffset = startDeclarationOffset;
        clone.startValueOffset = startValueOffset;
        clone.endValueOffset = endValueOffset;
        return clone;
      }
    }



  /**
   * The string-based property calls are not supported; changes go through declarations only.
   */
  @Override
  public String removeProperty( String property ) 
  {
    throw new UnsupportedOperationException( "Only declarations can be removed" );
  }
  
  @Override
  public void setProperty( String property, String value, String priority )
  {
    throw new UnsupportedOperationException( "Only declarations can be set" );
  }

  /**
   * The CSS version reported to the parser is the metadata namespace.
   */
  protected String getCSSVersion()
  {
    return cssMetadata.getNamespace();
  }

  private InlineDocumentHandler inlineBuilder;

  protected ExtendedParser getParser()
  {
    return getInlineBuilder().getParser();
  }

  /**
   * Created on first use; shorthand unwinding is switched off on every call, not only at creation.
   */
  protected InlineDocumentHandler getInlineBuilder()
  {
    if ( inlineBuilder == null )
    {
      inlineBuilder = new InlineDocumentHandler();
    }
    inlineBuilder.setUnwindShorthandValues( false );
    return inlineBuilder;
  }

  protected class InlineDocumentHandler
    extends SacDocumentBuilder
  {
    /**
     * Every parsed property is added to the enclosing declaration, whichever styleDecl the builder
     * passes.
     */
    @Override
    protected void addProperty( OCSSStyleDeclaration styleDecl, Property prop,
                                OCSSValue propValue, boolean bImportant )
    {
      super.addProperty( FastCSSDeclaration.this, prop, propValue, bImportant );
    }

    protected String getCSSVersion()
    {
      return FastCSSDeclaration.this.getCSSVersion();
    }

    protected String getNamespaceID()
    {
      return "http://www.oracle.com/ns/jdev/unknown";
    }

    @Override
    public ExtendedParser getParser()
    {
      return super.getParser();
    }
  }

  }
