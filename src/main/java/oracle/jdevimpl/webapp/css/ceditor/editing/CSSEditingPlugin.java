/*
 * Adds CSS editing help to an editor pane: after Enter it can continue or close a block comment
 * and can close or move a just-typed open brace, and on a typed '}' it re-indents that line to
 * match the open brace. It also performs the comment-toggle action itself. The pane calls the
 * plugin before an action (hook), after it (post), on caret moves and on typed characters. The
 * hook records the caret offset, line and token kind just before a line break is inserted, and the
 * enter-key tasks compare that record with the caret afterwards. Shared state is the cached option
 * flags, the caret's token kind kept current by caretUpdate, and a short history of typed
 * characters that is cleared after every action.
 */
package oracle.jdevimpl.webapp.css.ceditor.editing;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.ActionHookInvoker;
import oracle.javatools.editor.ActionPostInvoker;
import oracle.javatools.editor.BasicAction;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.CharacterTypedListener;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.Utilities;
import oracle.javatools.editor.language.BraceProvider;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.LexerDocumentRenderer;
import oracle.javatools.editor.language.NumberRange;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSDeclarationsLexer;
import oracle.javatools.parser.css.CSSLexer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;

/**
 * Plugin to take responsibility for various editing features.
 */
public final class CSSEditingPlugin implements ActionHookInvoker,
                                               ActionPostInvoker,
                                               CaretListener,
                                               CharacterTypedListener,
                                               EditorPlugin
{
  
  /**
   * Each automatic change is wrapped in beginEdit/endEdit with one of these descriptors, so the
   * remove and insert steps of a task are grouped under that descriptor's name.
   */
  private static final EditDescriptor asteriskDescriptor = 
      new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_AUTO_ASTERISK));
  private static final EditDescriptor commentEndDescriptor = 
      new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_AUTO_COMMENT_END));
  private static final EditDescriptor moveOpenBraceDescriptor = 
      new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_MOVE_OPEN_BRACE));
  private static final EditDescriptor braceEndDescriptor = 
      new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_AUTO_BRACE_END));
  private static final EditDescriptor alignBraceDescriptor = 
      new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_ALIGN_CLOSE_BRACE));
  
  /**
   * Keys looked up in EditorProperties; propertyChange refreshes the cached flags for five of
   * them, while PROPERTY_OPEN_BRACE_SAME_LINE is read afresh each time by isOpenBraceAlone.
   */
  protected static final String PROPERTY_AUTO_ASTERISK = "css-auto-asterisk";
  protected static final String PROPERTY_AUTO_COMMENT_END = "css-auto-comment-end";
  protected static final String PROPERTY_AUTO_BRACE_END = "css-auto-brace-end";
  protected static final String PROPERTY_OPEN_BRACE_SAME_LINE = "css-open-brace-same-line";
  protected static final String PROPERTY_MOVE_OPEN_BRACE = "css-move-open-brace";
  protected static final String PROPERTY_ALIGN_CLOSE_BRACE = "css-align-close-brace";

  /**
   * Cached copies of the options, written only by updatePropertyStatus so the per-keystroke code
   * needs no property lookups.
   */
  private boolean autoAsteriskEnabled;
  private boolean autoCommentEndEnabled; 
  private boolean moveOpenBraceEnabled; 
  private boolean autoBraceEndEnabled; 
  private boolean alignCloseBraceEnabled; 
  /**
   * Caret offset, line and token kind captured by recordInvokedOffset just before "insert-break"
   * runs; the enter-key tasks use them to check that the break moved the caret exactly one line
   * down and what preceded it.
   */
  private int lastInvokedOffset; 
  private int lastInvokedLine;
  /**
   * Holds IN_PLAIN or IN_ML_COMMENT_BODY, copied from caretToken as it stood before the break.
   */
  private int lastInvokedToken;
   
  public void install(BasicEditorPane editor)
  {
    // The editor must be set before updatePropertyStatus runs, because updateTokenStatus reads the
    // caret position from it.
    this.editor= editor;
    editor.addActionHookInvoker(this);
    editor.addActionPostInvoker(this);
    editor.addCaretListener(this);
    editor.addCharacterTypedListener(this);
  
    // The shared lexer and token are created before updatePropertyStatus, since that call can lex
    // through getTokenForOffset; they are reused for every caret update.
    lexer = new CSSLexer();
    lexerToken = lexer.createLexerToken();
    numLastChars = 0;
    
    updatePropertyStatus();    
  }

  /**
   * Listeners are removed before the references are dropped, because any callback arriving
   * afterwards would use the null editor and lexer.
   */
  public void deinstall(BasicEditorPane editor)
  {
    editor.removeActionHookInvoker(this);
    editor.removeActionPostInvoker(this);
    editor.removeCaretListener(this);
    editor.removeCharacterTypedListener(this);
  
    editor= null;
    lexer = null;
    lexerToken = null;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    String propertyName= event.getPropertyName();

    // Only the five cached options trigger a refresh; any other property change is ignored.
    if (propertyName.equals(PROPERTY_AUTO_ASTERISK) ||
        propertyName.equals(PROPERTY_AUTO_COMMENT_END) ||
        propertyName.equals(PROPERTY_MOVE_OPEN_BRACE) ||
        propertyName.equals(PROPERTY_AUTO_BRACE_END) ||
        propertyName.equals(PROPERTY_ALIGN_CLOSE_BRACE))
    {
      updatePropertyStatus();
    }
  }
  
  /**
   * The flags are read from the editor properties that CSSOptionsPanel.applyOptions writes. Until
   * it has, asterisk, comment-end and move-brace are off, while brace-end and close-brace alignment
   * are on.
   */
  private void updatePropertyStatus()
  {
    EditorProperties properties = EditorProperties.getProperties();
    autoAsteriskEnabled = properties.getBooleanProperty(PROPERTY_AUTO_ASTERISK, false);
    autoCommentEndEnabled = properties.getBooleanProperty(PROPERTY_AUTO_COMMENT_END, false);
    moveOpenBraceEnabled = properties.getBooleanProperty(PROPERTY_MOVE_OPEN_BRACE, false);
    autoBraceEndEnabled = properties.getBooleanProperty(PROPERTY_AUTO_BRACE_END, true);
    alignCloseBraceEnabled = properties.getBooleanProperty(PROPERTY_ALIGN_CLOSE_BRACE, true);
    // Token status is recomputed here because updateTokenStatus does nothing while every feature
    // is off, so caretToken can be stale when a feature is turned on.
    updateTokenStatus();
  }
  
  private boolean isAutoAsteriskEnabled()
  {
    return autoAsteriskEnabled;
  }

  private boolean isAutoCommentEndEnabled()
  {
    return autoCommentEndEnabled;
  }

  private boolean isMoveOpenBraceEnabled()
  {
    return moveOpenBraceEnabled;
  }
  
  private boolean isAutoBraceEndEnabled()
  {
    return autoBraceEndEnabled;
  }
  
  private boolean isAlignCloseBraceEnabled()
  {
    return alignCloseBraceEnabled;
  }
  
  /**
   * Alignment of '}' is left out because it uses the typed offset and the current caret token,
   * never the recorded offsets.
   */
  private boolean shouldRecordInvokedOffset()
  {
    return isAutoAsteriskEnabled() ||
           isAutoCommentEndEnabled() ||
           isMoveOpenBraceEnabled() ||
           isAutoBraceEndEnabled();
  }

  /**
   * All five features read caretToken, so tracking stops only when every one is off.
   */
  private boolean shouldUpdateTokenStatus()
  {
    return isAutoAsteriskEnabled() ||
           isAutoCommentEndEnabled() ||
           isMoveOpenBraceEnabled() ||
           isAutoBraceEndEnabled() ||
           isAlignCloseBraceEnabled();
  }

  
  private boolean shouldUpdateLastTypedChars()
  {
    return isAutoCommentEndEnabled() ||
           isMoveOpenBraceEnabled() ||
           isAutoBraceEndEnabled();
  }
  
  /**
   * Runs before the action: for "insert-break" it records the caret state and returns false so the
   * break still runs; "toggle-java-comments" is carried out here, and only that key returns true.
   */
  public boolean invokeAction(String actionKey)
  {
    if (actionKey.equals("insert-break"))
    {
      recordInvokedOffset();
    }
    if (actionKey.equals("toggle-java-comments"))
    {
      invokeToggleLineComments();
      return true;
    }
    return false;
  }
  
  private void recordInvokedOffset()
  {
    if (!shouldRecordInvokedOffset())
      return;

    // Taken before the break is inserted, so the offset and line are where Enter was pressed, and
    // getCaretToken still gives the token kind at that spot.
    lastInvokedOffset = editor.getCaretPosition();
    lastInvokedLine = editor.getLineFromOffset(lastInvokedOffset);
    lastInvokedToken = getCaretToken();
  }
  
  private int getLastInvokedOffset()
  {
    return lastInvokedOffset;
  }
  
  private int getLastInvokedLine()
  {
    return lastInvokedLine;
  }

  private int getLastInvokedToken()
  {
    return lastInvokedToken;
  }

  /**
   * Runs after the action. The three enter-key tasks run in this order, each checking its own
   * option and conditions, and they read caretToken, which caretUpdate refreshes on every caret
   * move.
   */
  public void invokedAction(String actionKey)
  {
    if (actionKey.equals("insert-break"))
    {
      enterKey_doAutoAsterisk();
      enterKey_doAutoEndComment();
      enterKey_doOpenBraceTasks();
      
    }
    // Clearing after every action means matchLastTypedChars only sees characters typed since the
    // last action completed.
    clearLastTypedChars();
  }
  
  public void caretUpdate(CaretEvent e)
  {
    // Keeps caretToken and caretTokenStart in step with every caret move, while any feature is
    // enabled.
    updateTokenStatus();
  }
  
  public void characterTyped(BasicEditorPane editorPane, int offset, char 
c)
  {
    // The character is added to the history before the brace alignment runs.
    updateLastTypedChars(c);
    charTyped_doAlignCloseBrace(offset, c);
  }
  
  private BasicEditorPane editor= null;

  // Tokens
  private static final int IN_PLAIN=0;
  private static final int IN_ML_COMMENT_BODY=1;

  /**
   * caretTokenStart is the start of the last token lexed by getTokenForOffset, which is the
   * comment's start when the caret lies in a comment; any later call, including the one in the
   * brace-moving task, overwrites it.
   */
  private int caretToken = IN_PLAIN;
  private int caretTokenStart;
  private CSSLexer lexer = null;
  private LexerToken lexerToken = null;

  private TextBuffer getTextBuffer()
  {
    return getDocument().getTextBuffer();
  }

  private BasicDocument getDocument()
  {
    return (BasicDocument)editor.getDocument();
  }

  private void updateTokenStatus()
  {
    if (!shouldUpdateTokenStatus())
      return;
    int caretOffset = editor.getCaretPosition();
    caretToken = getTokenForOffset(caretOffset);
  }
  
  private int getTokenForOffset(int offset)
  {
    int currentToken = IN_PLAIN;
    BasicDocument document = getDocument();
    TextBuffer textBuffer = getTextBuffer();
    textBuffer.readLock();
    try
    {
      LexerDocumentRenderer renderer= 
       (LexerDocumentRenderer)document.getDocumentRenderer();
      LexerDocumentRenderer.LexerOffsetsCache cache = renderer.getOffsetsCache();
      int searchOffset= cache.findClosestOffset(lexer, lexerToken, offset);
      // The lexer is pointed at the buffer and the cached start position on every call, since
      // other calls may have moved it.
      lexer.setTextBuffer(textBuffer);
      lexer.setPosition(searchOffset);
      int currentOffset = searchOffset; 
      int bufferEnd = textBuffer.getLength(); 
      // Find the token that contains the specified offset, recording its start
      while (currentOffset < bufferEnd) 
      {
        int token= lexer.lex(lexerToken);
        // A token kind of 0 stops the scan, as it does in the toggle loops below.
        if (token == 0)
          break;
        int tokenStart= lexerToken.getStartOffset();
        int tokenEnd = lexerToken.getEndOffset();
        // Recorded for every lexed token, so after the loop it holds the start of the token where
        // the scan stopped.
        caretTokenStart = tokenStart;
        // A comment holding the offset, or one left open that ends at it, is a comment body.
        if (token == 18 && tokenStart < offset &&
            (offset < tokenEnd || !textBuffer.getString(tokenEnd - 2, 2).equals(CEND)))
          currentToken = IN_ML_COMMENT_BODY;
        // The comment test above runs before this break, so a comment ending exactly at the offset
        // is still classified before the loop stops.
        if ((tokenStart == offset ) ||
            (tokenStart < offset && offset < tokenEnd) ||
            //If the offset is the end of the initial comment marker, we should still be treating it as part of the same comment.
            (tokenEnd == offset) ||
            (tokenStart > offset))
        {
          break;
        }
      }
    }
    finally
    {
      // Released in finally so a lexer exception cannot leave the buffer read-locked.
      textBuffer.readUnlock();
    }

    return currentToken;
  }
  
  /**
   * Counts single quotes in [startOffset, endOffset), skipping the character after each backslash,
   * and reports true only when exactly two are counted. For example, 'a\'b' counts the first and
   * last quotes and skips the escaped one, giving true; three unescaped quotes give false.
   */
  private boolean isCharLiteralTerminated(TextBuffer textBuffer, int startOffset, int endOffset)
  {
    int pending = 2; 
    char c;  
    for (int i=startOffset; i<endOffset; i++)
    {
      c = textBuffer.getChar(i); 
      switch (c)
      {
        case '\\':
        {
          // Together with the loop's own increment this steps past the escaped character, so an
          // escaped quote is never counted.
          i++; // skip escaped char
          break;
        }
        case '\'':
        {
          pending--; 
          break;
        }
        default: 
        {
        }
      }
    }
    //Char Literal terminated if we found two "'"
    return (pending==0);
  }
  
  /**
   * Same counting as isCharLiteralTerminated but for double quotes. For example, "x\"" counts the
   * opening and final quotes and skips the escaped middle one, so pending reaches 0 and the result
   * is true.
   */
  private boolean isStringLiteralTerminated(TextBuffer textBuffer, int startOffset, int endOffset)
  {
    int pending = 2; 
    char c;  
    for (int i=startOffset; i<endOffset; i++)
    {
      c = textBuffer.getChar(i); 
      switch (c)
      {
        case '\\':
        {
          i++; // skip escaped char
          break;
        }
        case '"':
        {
          pending--; 
          break;
        }
        default: 
        {
        }
      }
    }
    //String Literal terminated if we found two '"'
    return (pending==0);
  }
  
  private int getCaretToken()
  {
    return caretToken;
  }

  private int getCaretTokenStart()
  {
    return caretTokenStart;
  }

  /**
   * Triggered after an enter key is pressed.
   * Do 'auto asterisk' task.
   */
  private void enterKey_doAutoAsterisk()
  {
    if (!isAutoAsteriskEnabled())
      return;

    // Only when the caret, now on the new line, is still inside an open or unfinished comment
    // body.
    if (getCaretToken() == IN_ML_COMMENT_BODY)
    {
      BasicDocument document= getDocument();
      document.readLock();
      try
      {
        // invokedLine is where Enter was pressed; commentStart is caretTokenStart, the start
        // offset of the comment token that holds the caret.
        int invokedLine= getLastInvokedLine();
        int commentStart = getCaretTokenStart();

        TextBuffer textBuffer= getTextBuffer();
        LineMap lineMap= textBuffer.getLineMap();
        
        int currentOffset= editor.getCaretPosition();
        int currentLine= editor.getLineFromOffset(currentOffset);
        
        // Skips the task unless the break left the caret exactly one line below where Enter was
        // pressed.
        if ((invokedLine + 1) == currentLine)
        {
          int currentStart = editor.getLineStartOffset(currentLine);
          int whitespaceEnd = firstNonWhitespaceOffset(textBuffer, currentStart, currentOffset);
          
          // Only do auto asterisk if only whitespace between start of line
          // and cursor position
          if (whitespaceEnd == currentOffset)
          {

            int tabSize = BasicAction.getTabSizeProperty(editor);
            boolean useTabs = BasicAction.getUseTabsProperty(editor);
            // If the previous line had no asterisk, put no asterisk on this 
            // line
            // Must put an asterisk at the column starting a comment at the 
            // same level
            int commentStartLine = editor.getLineFromOffset(commentStart);
            int asteriskColumn = 0;
            int numAsterisks = 0;
            int numSpaces = 0;
            if (commentStartLine == invokedLine)
            {
              int asteriskOffset = commentStart + 1;
              asteriskColumn = Utilities.getColumnFromOffset(textBuffer, commentStartLine, asteriskOffset, tabSize);
              numAsterisks = 1;
              numSpaces = 1;
            }
            else
            {
              // Get the column number 
              int invokedStart    = lineMap.getLineStartOffset(invokedLine);
              int invokedEnd      = lineMap.getLineEndOffset(invokedLine);
              // A result of -1, which this class treats as an empty line, leaves numAsterisks at
              // 0, and a line not starting with '*' also gives 0, so no asterisk is inserted in
              // either case.
              int asteriskOffset  = BasicAction.skipLeadingIndent(textBuffer, invokedStart, invokedEnd);
              if (asteriskOffset != -1) 
              {
                asteriskColumn = Utilities.getColumnFromOffset(textBuffer, invokedLine, asteriskOffset, tabSize);
                numAsterisks = countAsterisks(textBuffer, asteriskOffset, invokedEnd);
                // try to preserve existing whitespace after asterisks
                int whitespaceStart = asteriskOffset + numAsterisks;
                whitespaceEnd = firstNonWhitespaceOffset(textBuffer, whitespaceStart, invokedEnd);
                numSpaces = 1;
                if (whitespaceEnd > whitespaceStart)
                {
                  int nonWhitespaceColumn = Utilities.getColumnFromOffset(textBuffer, invokedLine, whitespaceEnd, tabSize);
                  // Keeps the column where the text after the asterisks started. For example, "
                  // **   text" gives asteriskColumn 3, two asterisks and text at column 8, so
                  // numSpaces = 8 - (3 + 2) = 3; with nothing or a non-blank right after the
                  // asterisks it stays 1.
                  numSpaces = nonWhitespaceColumn - (asteriskColumn + numAsterisks);
                }
              }
            }
            
            if (numAsterisks > 0)
            {

              String leadingIndent = buildAsterisks(useTabs, tabSize, asteriskColumn, 
                  numAsterisks, numSpaces);
              
              // Replaces exactly the whitespace before the caret on the new line, so anything
              // after the caret is kept.
              int currentIndentSize= currentOffset - currentStart;
              editor.beginEdit(asteriskDescriptor);
              try
              {
                document.remove(currentStart, currentIndentSize);
                document.insertString(currentStart, leadingIndent, null);
              }
              catch(BadLocationException e)
              {
              }
              finally
              {
                editor.endEdit();
              }
            }
          }
        }
      }
      finally
      {
        document.readUnlock();        
      }
    }
  }

  private String buildAsterisks(boolean useTabs, int tabSize, int asteriskColumn, 
                                int numAsterisks, int numSpaces)
  {
    // Indentation up to asteriskColumn comes from buildIndent with the tab settings, then the
    // asterisks and spaces. For example, column 3 with one asterisk and one space and no tabs
    // gives "   * ". A count of zero or less appends nothing.
    StringBuffer leadingIndent = new StringBuffer(BasicAction.buildIndent(useTabs, tabSize, asteriskColumn));
    while (numAsterisks-- > 0)
      leadingIndent.append("*");
    while (numSpaces-- > 0)
      leadingIndent.append(" ");
    return leadingIndent.toString();
  }
  
  
  /**
   * Counts the run of '*' starting at startOffset: "**x" gives 2, and a range of only asterisks
   * gives its full length.
   */
  private int countAsterisks(TextBuffer textBuffer, int startOffset, int endOffset)
  {
    for (int i=startOffset; i<endOffset; i++)
    {
      char c = textBuffer.getChar(i);
      if (c != '*')
        return i - startOffset; // Return the number of asterisks counted
    }
    return endOffset - startOffset;
  }
  
  /**
   * Returns endOffset when the range is empty or all whitespace, so callers test "only blanks
   * here" by comparing the result with their end bound.
   */
  private int firstNonWhitespaceOffset(TextBuffer textBuffer, int startOffset, int endOffset)
  {
    for (int i = startOffset; i < endOffset; i++)
    {
      char c = textBuffer.getChar(i);
      if (!Character.isWhitespace(c))
        return i;
    }
    return endOffset;
  }
  
  /**
   * Up to four most recent typed characters, oldest first, with numLastChars of them valid.
   */
  private char [] lastTypedChars = new char[LAST_TYPED_CHARS_SIZE];
  private int numLastChars = 0;
  private static final int LAST_TYPED_CHARS_SIZE = 4;
  private static final String CSTART = "/*";
  private static final String CEND = "*/";
  
  private void clearLastTypedChars()
  {
    numLastChars = 0;
  }
 
  private void updateLastTypedChars(char c)
  {
    if (!shouldUpdateLastTypedChars())
    {
      
    }
    if (numLastChars == LAST_TYPED_CHARS_SIZE)
    {
      numLastChars--;
      System.arraycopy(lastTypedChars, 1, lastTypedChars, 0, numLastChars);
    }
    lastTypedChars[numLastChars++] = c;
  }
  
  private boolean matchLastTypedChars(String matchString)
  {
    if (numLastChars < matchString.length())
      return false;
    
    int numToMatch = matchString.length();
    int checkPos = numLastChars - numToMatch;
    for (int i=0; i<numToMatch; i++,checkPos++)
    {
      if (lastTypedChars[checkPos] != matchString.charAt(i))
        return false;
    }
    return true;
  }
  
  /**
   * Triggered after an enter key is pressed.
   * Do 'auto end comment' task.
   */
  
  private void enterKey_doAutoEndComment()
  {
    if (!isAutoCommentEndEnabled())
      return;
    
    if (getCaretToken() == IN_ML_COMMENT_BODY)
    {
      BasicDocument document = getDocument();      
      document.readLock();
      try
      {
        int invokedOffset = getLastInvokedOffset();
        int invokedLine = getLastInvokedLine();
        int commentStart = getCaretTokenStart();
        
        TextBuffer textBuffer = getTextBuffer();
        int currentOffset = editor.getCaretPosition();
        int currentLine = editor.getLineFromOffset(currentOffset);
        
        // We only do this if the Enter was pressed right after the
        // "/**" or "/*" characters
        
        if ((matchLastTypedChars("/**") || matchLastTypedChars("/*")) &&
          ((invokedLine + 1) == currentLine) && 
          ((invokedOffset - 3) <= commentStart))
        {
          int currentLineEnd = editor.getLineEndOffset(currentLine);
          int whitespaceEnd = firstNonWhitespaceOffset(textBuffer, currentOffset, currentLineEnd);
          // Skips the task when text was carried down onto the new line after the caret, so the
          // closing marker is only added below an otherwise blank line.
          if (whitespaceEnd == currentLineEnd)
          {
            int tabSize = BasicAction.getTabSizeProperty(editor);
            boolean useTabs = BasicAction.getUseTabsProperty(editor);
            int commentLine = editor.getLineFromOffset(commentStart);
            int asteriskOffset = commentStart +1;
            int asteriskColumn = Utilities.getColumnFromOffset(textBuffer, commentLine, asteriskOffset, tabSize);
            String leadingIndent = BasicAction.buildIndent(useTabs, tabSize, asteriskColumn);
  
            editor.beginEdit(commentEndDescriptor);
            try
            {
              String commentEnd = "\n" + leadingIndent + "*/";
              
              document.insertString(currentOffset, commentEnd, null);
              // The caret is put back before the inserted text, so it stays on the blank line
              // inside the new comment.
              editor.setCaretPosition(currentOffset);
            }
            catch(BadLocationException e)
            {}
            finally
            {
              editor.endEdit();
            }
          }
        }
      }
      finally
      {
        document.readUnlock();        
      }
    }
  }
  
  /**
   * Whether an open brace should be placed alone on its own line, as the CSS options set it; until
   * they are applied it goes on the same line.
   */
  private boolean isOpenBraceAlone()
  {
    return !EditorProperties.getProperties().getBooleanProperty(PROPERTY_OPEN_BRACE_SAME_LINE, true);
  }

  /**
   * Triggered after an enter key is pressed.
   * Do open-brace tasks
   */
  private void enterKey_doOpenBraceTasks()
  {
    boolean braceEndEnabled = isAutoBraceEndEnabled();
    boolean moveBraceEnabled = isMoveOpenBraceEnabled();

    if (!braceEndEnabled && !moveBraceEnabled)
      return;
    
    // Only when the caret after the break is in plain text, not inside a comment.
    if (getCaretToken() == IN_PLAIN)
    {
      BasicDocument document = getDocument();      
      document.writeLock();
      try
      {
        int invokedOffset = getLastInvokedOffset();
        int invokedLine = getLastInvokedLine();
        int invokedToken = getLastInvokedToken();

        TextBuffer textBuffer = getTextBuffer();
        LineMap lineMap = textBuffer.getLineMap();
        int currentOffset = editor.getCaretPosition();
        int currentLine = editor.getLineFromOffset(currentOffset);

        // We only do this if an open brace "{" was just typed, and it was at the end of a line
        
        if (matchLastTypedChars("{") &&
            (invokedToken == IN_PLAIN) &&
            ((invokedLine + 1) == currentLine) && 
            (invokedOffset != 0) &&
            (textBuffer.getChar(invokedOffset - 1) == '{'))
        {
          int currentLineEnd = editor.getLineEndOffset(currentLine);
          int whitespaceEnd = firstNonWhitespaceOffset(textBuffer, currentOffset, currentLineEnd);

          // Only do brace tasks if only whitespace between cursor position
          // and end of line
          
          if (whitespaceEnd == currentLineEnd)
          {
            int indentSize = BasicAction.getIndentSizeProperty(editor);
            int tabSize = BasicAction.getTabSizeProperty(editor);
            boolean useTabs = BasicAction.getUseTabsProperty(editor);
            
            int openLine = invokedLine;
            int openLineStart = lineMap.getLineStartOffset(openLine);
            int openLineEnd = lineMap.getLineEndOffset(openLine);
            int firstOffset = BasicAction.skipLeadingIndent(textBuffer, openLineStart, openLineEnd);
            // The brace's line contains at least the '{', so -1 here would mean the recorded
            // offsets no longer match the buffer.
            if (firstOffset == -1) 
              throw new IllegalStateException("unexpected empty line");
            int firstColumn = Utilities.getColumnFromOffset(textBuffer, openLine, firstOffset, tabSize);
            // True when the '{' is the first non-blank character on its line. needMoveBrace is set
            // only when moving is enabled and this differs from the chosen style.
            boolean openBraceAlone = ((firstOffset == (invokedOffset - 1)) ? true : false);
            boolean needMoveBrace = (moveBraceEnabled && (openBraceAlone != isOpenBraceAlone()));

            // The new line is indented one step past the first non-blank character of the brace's
            // line. For example, "  a {" with indent size 2 gives firstColumn 2, a new line at
            // column 4 and a closing "  }".
            int indentedColumn = firstColumn + indentSize;
             
            // Replace the whitespace on the current line
            int currentLineStart = lineMap.getLineStartOffset(currentLine);
            // When both tasks run, the edit carries the brace-end descriptor.
            EditDescriptor descriptorToUse = 
              (braceEndEnabled ? braceEndDescriptor : moveOpenBraceDescriptor);
            editor.beginEdit(descriptorToUse);

            try
            {
              String indentedIndent = BasicAction.buildIndent(useTabs, tabSize, indentedColumn);
              int oldIndentSize = currentOffset - currentLineStart;
              // Swaps the whitespace before the caret for the computed indentation.
              document.remove(currentLineStart, oldIndentSize);
              document.insertString(currentLineStart, indentedIndent, null);
              
              // Read after the indent rewrite, so the closing brace is inserted after the rebuilt
              // indentation.
              int newCaretOffset = editor.getCaretPosition();
              
              String braceIndent = BasicAction.buildIndent(useTabs, tabSize, firstColumn);
              String braceEnd = "\n" + braceIndent + "}";
              
              // Add the brace enforcement to the end
              if (braceEndEnabled)
              {
                document.insertString(newCaretOffset, braceEnd, null);
                // The caret is moved back before the inserted "\n" + indent + "}", leaving it on
                // the indented line between the braces.
                editor.setCaretPosition(newCaretOffset);
              }
              
              // needMoveBrace is true when the brace's place differs from the option: the first
              // branch puts it on a line of its own, the else branch pulls it up onto the previous
              // line.
              if (needMoveBrace)
              {
                // The brace move runs after the edits further down the document, so the offsets
                // used by those earlier edits were not shifted by it.
                if (isOpenBraceAlone()) 
                {
                  String openBraceIndent = "\n" + braceIndent;
                  // Inserts a newline and the line's indentation just before the '{', so the brace
                  // starts a line of its own at firstColumn.
                  document.insertString(invokedOffset - 1, openBraceIndent, null);
                }
                else
                {
                  int previousLine = openLine - 1;
                  if (previousLine >= 0)
                  {
                    int previousEnd = lineMap.getLineEndOffset(previousLine);
                    int previousStart = lineMap.getLineStartOffset(previousLine);
                    int realStart = BasicAction.skipLeadingIndent(textBuffer, previousStart, previousEnd);
                    // Pulls the brace up only when the previous line has non-blank text and its
                    // last character before the line end is plain text, not comment. This call
                    // also overwrites caretTokenStart.
                    if (realStart != -1 && getTokenForOffset(previousEnd-1) == IN_PLAIN)
                    {
                      // we need to remove the open brace after the current end of line and put it before
                      // and adjust the position of the end of line to just after it
                      // remove the last open brace line
                      document.remove(openLineStart, openLineEnd - openLineStart);
                      // Treats previousEnd - 1 as the previous line's line break, so the brace is
                      // inserted before it. A space is added unless one already ends the line: "a"
                      // becomes "a {".
                      char charBeforeBrace = textBuffer.getChar(previousEnd - 2);
                      String braceToAdd = ' ' != charBeforeBrace ? " {" : "{";
                      document.insertString(previousEnd - 1, braceToAdd, null);
                    }
                  }
                }
              }
            }
            catch(BadLocationException e)
            {
            }
            finally
            {
              editor.endEdit();
            }
          }
        }
      }
      finally
      {
        document.writeUnlock();
      }
    }
  }
  
  /**
   * Triggered when an close brace is pressed.
   * Do align close brace task
   */
  private void charTyped_doAlignCloseBrace(int typedOffset, char typedChar)
  {
    if (!isAlignCloseBraceEnabled())
      return;
    
    // Only do the align brace if the close brace is being typed
    
    if (typedChar != '}')
      return;
    
    // Only when the caret is in plain text; a '}' typed inside a comment is left alone.
    if (getCaretToken() == IN_PLAIN)
    {
      BasicDocument document = getDocument();      
      document.readLock();
      try
      {
        TextBuffer textBuffer = getTextBuffer();
        LineMap lineMap = textBuffer.getLineMap();
        int currentOffset = editor.getCaretPosition();
        int currentLine = editor.getLineFromOffset(currentOffset);
        
        // If the user has just typed a close brace where there is currently 
        // only whitespace on the current line, and the cursor is directly
        // after the newly typed brace....
        
        if ((currentOffset == (typedOffset + 1)) && 
            (typedOffset < textBuffer.getLength()) &&
            (textBuffer.getChar(typedOffset) == '}'))
        {
          int currentLineStart = lineMap.getLineStartOffset(currentLine);
          int whitespaceEnd = firstNonWhitespaceOffset(textBuffer, currentLineStart, typedOffset);
          // Only when the '}' is the first non-blank character on its line.
          if (whitespaceEnd == typedOffset)
          {
            LanguageSupport languageSupport= document.getLanguageSupport();
            BraceProvider braceProvider= languageSupport.getBraceProvider();
            if (braceProvider != null)
            {
              NumberRange braceLocation = new NumberRange(0, 0);
              NumberRange matchingLocation = new NumberRange(0, 0);
              
              // Try to get the brace at the typed offset
              
              int braceType = braceProvider.isPartOfBrace(typedOffset, braceLocation);
              // The '}' at typedOffset was just confirmed, so -1 here means the brace provider
              // disagrees with the buffer.
              if (braceType == -1)
                throw new IllegalStateException("could not get brace");

              // Did we match a close brace?
              
              int matchResult = braceProvider.findMatchingBrace(braceType, braceLocation, matchingLocation);
              // An unmatched '}' is left where it is.
              if (matchResult != BraceProvider.NO_MATCH)
              {
                // Get line of matching open brace
                
                int matchingOffset = matchingLocation.start;
                int matchingLine = lineMap.getLineFromOffset(matchingOffset);
                int matchingLineStart = lineMap.getLineStartOffset(matchingLine);
                int matchingLineEnd = lineMap.getLineEndOffset(matchingLine);
                int tabSize = BasicAction.getTabSizeProperty(editor);
                boolean useTabs = BasicAction.getUseTabsProperty(editor);
                int firstOffset = BasicAction.skipLeadingIndent(textBuffer, matchingLineStart, matchingLineEnd);
                if (firstOffset == -1) 
                  throw new IllegalStateException("unexpected empty line");
                
                // Column of first non-blank char on matching open brace line
                
                int firstColumn = Utilities.getColumnFromOffset(textBuffer, matchingLine, firstOffset, tabSize);
                
                // Column of current line
                
                int currentColumn = Utilities.getColumnFromOffset(textBuffer, currentLine, typedOffset, tabSize);
                
                // Re-indents the '}' line to the first non-blank column of the line holding the
                // matching '{'. For example, if "  a {" starts at column 2 and '}' was typed at
                // column 6, its indent becomes 2 columns. No edit is made when the columns already
                // agree.
                if (firstColumn != currentColumn)
                {
                  String newIndent = BasicAction.buildIndent(useTabs, tabSize, firstColumn);
             
                  editor.beginEdit(alignBraceDescriptor);
                  try
                  {
                    // Only the whitespace before the '}' is replaced, so the brace itself stays in
                    // place and ends up at the new column.
                    int oldIndentSize = typedOffset - currentLineStart;
        
                    document.remove(currentLineStart, oldIndentSize);
                    document.insertString(currentLineStart, newIndent, null);
                  }
                  catch(BadLocationException e)
                  {}
                  finally
                  {
                    editor.endEdit();
                  }
                }
              }
            }
          }
        }
      }
      finally
      {
        document.readUnlock();        
      }
    }
  }
  
  private void invokeToggleLineComments()
  {
    int selectStart = editor.getSelectionStart();
    int selectEnd = editor.getSelectionEnd();
    int startLine = editor.getLineFromOffset(selectStart);
    int endLine = editor.getLineFromOffset(selectEnd);
    
    int startOffset = editor.getLineStartOffset(startLine);
    int endOffset = editor.getLineEndOffset(endLine);
    int lastLineEndOffset = editor.getLineEndOffset(editor.getLineCount()- 1);
    
    if (lastLineEndOffset != endOffset)
    {
      // We aren't on the last line, so decrement the endOffset so we 
      // don't comment the newline char.
      endOffset -= 1;
    }
    
    List<Pair<Integer,Integer>> offsetList = new ArrayList<Pair<Integer,Integer>>();
    List<Pair<Integer,Integer>> commentOffsetList = new ArrayList<Pair<Integer,Integer>>();

    // A separate lexer is used so the shared lexer and token used for caret tracking keep their
    // positions.
    CSSLexer lexer = new CSSLexer();
    lexer.setTextBuffer(getTextBuffer());
    lexer.setPosition(startOffset);
    LexerToken token = lexer.createLexerToken();
    lexer.lex(token);
    while (token.getToken() != 0)
    {
      switch(token.getToken())
      {
        // A kind-17 token that covers the whole line range queues that range as one span; a
        // kind-17 token covering less adds nothing.
        case 17:
          if ((token.getStartOffset() <= startOffset) && (token.getEndOffset() >= endOffset))
            offsetList.add(new Pair(startOffset, endOffset));
          break;
        case 18:
          commentOffsetList.add(new Pair(token.getStartOffset(),
                                         token.getEndOffset()));
          break;
        // Kinds 100 and 101 hand the rest of the range to updateOffsets, which splits it with the
        // declarations lexer starting at this token.
        case 100:
        case 101:
          updateOffsets(token.getStartOffset(), endOffset, offsetList, commentOffsetList);
          break;
        default:
          offsetList.add(new Pair(token.getStartOffset(), token.getEndOffset()));          
      }

      // The token that crosses endOffset has already been handled above, so a token straddling the
      // range end is included whole.
      if (token.getEndOffset() > endOffset)
        break;
      lexer.lex(token);
    }

    EditDescriptor editDescriptor = new EditDescriptor(CSSLangArb.getString(CSSLangArb.CSS_TOGGLE_COMMENTS));
    editor.beginEdit(editDescriptor);
    try
    {   
      if (!offsetList.isEmpty())
      {
        int start = 0;
        int end = 0;
        int prevEnd = -1;
        for (Pair<Integer,Integer> pair: offsetList)
        {
          // Skips any span that starts before the previous wrapped span ends, so spans never nest.
          // The list is assumed to be in ascending order.
          if (prevEnd > pair.first)
            continue;
          prevEnd = pair.second;
          editor.insertString(end + pair.second, CEND, null);
          editor.insertString(start + pair.first, CSTART, null);
          start += CSTART.length() + CEND.length();
          end   += CSTART.length() + CEND.length();
        }
      }
      else if (!commentOffsetList.isEmpty())
      {
        for (int i=commentOffsetList.size()-1; i>=0; --i)
        {
          Pair<Integer,Integer> pair = commentOffsetList.get(i);
          String text = editor.getText(pair.first, pair.second-pair.first);
          int start = text.indexOf("/*");
          int end   = text.indexOf("*/");
          editor.remove(pair.first+end, CEND.length());
          editor.remove(pair.first + start, CSTART.length());
        }
      }
      
    }
    catch (BadLocationException e)
    {
      // The failure is printed, and the finally block still closes the edit.
      System.err.println("Exception occurred in ToggleLineComments action: " + e);
      e.printStackTrace();
    }
    finally
    {
      editor.endEdit();
    }
  }
    
  /**
   * Groups consecutive declaration tokens from startOffset into spans: start holds the first
   * token's start and end the latest token's end. A comment token closes the open span and is
   * recorded for uncommenting, and the scan stops after the first token ending past endOffset. For
   * example, tokens (5,10), (10,15), a comment (16,25), then (26,30) give spans (5,15) and (26,30)
   * and the comment (16,25).
   */
  private void updateOffsets(int startOffset, int endOffset, 
                             List<Pair<Integer,Integer>> offsetList,
                             List<Pair<Integer,Integer>> commentOffsetList)
  {
    CSSDeclarationsLexer declLexer = new CSSDeclarationsLexer();
    declLexer.setTextBuffer(getTextBuffer());
    declLexer.setPosition(startOffset);
    LexerToken declToken = declLexer.createLexerToken();
    declLexer.lex(declToken);
    int start=-1, end=-1, prevToken=-1;
    while (declToken.getToken() != 0)
    {
      switch(declToken.getToken())
      {
        case 18:
          commentOffsetList.add(new Pair(declToken.getStartOffset(),
                                         declToken.getEndOffset()));
          if ((start != -1) && (end != -1))
          {
            offsetList.add(new Pair(start, end));  
            start=end=-1;
          }
          break;
        case 10:
          // A kind-10 token right after a kind-13 token discards the span being built, so neither
          // token nor those before it in that span are wrapped.
          if (prevToken == 13)
          {
            start=end=-1;
          }
          break;
        case 17:
          if ((declToken.getStartOffset() <= startOffset) && (declToken.getEndOffset() >= endOffset))
            offsetList.add(new Pair(startOffset, endOffset));
          break;
        default:
          if (start == -1)
          {
            start = declToken.getStartOffset();
          }
          end = declToken.getEndOffset();
      }
      // As in the caller, the token crossing endOffset is processed before the scan stops.
      if (declToken.getEndOffset() > endOffset)
        break;
      // prevToken is updated after the switch, so the kind-10 test sees the kind of the token
      // before it.
      prevToken = declToken.getToken();
      declLexer.lex(declToken);
    }  
    // Any span still open when lexing stops is added as the last one.
    if ((start != -1) && (end != -1))
    {
      offsetList.add(new Pair(start, end));  
    }
  }
}
