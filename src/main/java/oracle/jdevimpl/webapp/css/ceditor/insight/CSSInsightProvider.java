/*
 * Works out what kind of completion list the CSS editor should offer at the caret, and builds the
 * matching insight data object for it. getInsightData chooses the metadata source, runs context
 * detection and maps the resulting context constant to a CSSInsightData subclass, passing this
 * provider to its constructor. updateInsightData repeats the detection on later caret moves and
 * reuses the old data only while the context stays the same and the match range still overlaps.
 * Detection moves down a chain of lexers: a block-level CSSLexer hands a token's text to the
 * rule-set, @media, at-rule, page-style, pseudo-selector or declaration scan when the caret falls
 * inside that token. These scans share mutable fields such as matchStart, matchEnd, propertyName,
 * needsSeparator, namespace, selectorName, atRule, previousToken and currentToken, so those fields
 * only describe the caret after a detection pass.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight;

import javax.swing.ListModel;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;
import oracle.javatools.editor.insight.InsightView;
import oracle.javatools.editor.insight.ListInsightView;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSAtRuleLexer;
import oracle.javatools.parser.css.CSSDeclarationsLexer;
import oracle.javatools.parser.css.CSSLexer;
import oracle.javatools.parser.css.CSSMediaRuleLexer;
import oracle.javatools.parser.css.CSSPseudoRuleSetLexer;
import oracle.javatools.parser.css.CSSRuleSetLexer;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.editor.ModelFactory;
import oracle.jdevimpl.webapp.css.insight.CSSInHtmlInsightProvider;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;

public class CSSInsightProvider extends CSSInHtmlInsightProvider
{
  
  /**
   * Context constants are consecutive ints starting at 0 and are compared only for identity;
   * IN_UNKNOWN and NO_MATCH have no case in getInsightData, so either of them produces no insight
   * data.
   */
  private static final int IN_UNKNOWN = 0 ;

  private static final int PROPERTY_NAME = IN_UNKNOWN + 1;

  private static final int PROPERTY_VALUE = PROPERTY_NAME + 1;

  private static final int LENGTH_UNIT= PROPERTY_VALUE + 1;

  private static final int AT_KEYWORD = LENGTH_UNIT + 1;

  private static final int PSEUDO_CLASS_ELEMENTS = AT_KEYWORD + 1;

  private static final int HTML_ELEMENTS = PSEUDO_CLASS_ELEMENTS + 1;

  private static final int AT_MEDIA_TYPES = HTML_ELEMENTS + 1;
  
  /**
   * Returned by the pseudo-selector scan when the caret sits within a parenthesised part that is
   * already closed, so no completion is offered there.
   */
  private static final int NO_MATCH = AT_MEDIA_TYPES + 1;

  private static final int OPERATOR_MATCH = NO_MATCH + 1;

  private static final int CLASS_SELECTOR = OPERATOR_MATCH + 1;

  private static final int AT_RULE_VALUES = CLASS_SELECTOR + 1;

  private static final int AT_RULE_PSEUDO_CLASS = AT_RULE_VALUES + 1;

  // one instance of InsightView is sufficient.
  private ListInsightView insightView;

  // Current context type
  private int lastContext ;

  // Context start offset. This is match start.
  int matchStart ;

  // Context end offset.
  int matchEnd ;
  

  /**
   * Text of the last name token the declaration scan saw; value completion needs it to be non-null
   * and known to cssMetadata.
   */
  String propertyName ;
  
  // Whether the completion needs a trailing separator.
  boolean needsSeparator ;

  // While set, the current insight data is kept unchanged.
  boolean inEdit ;

  // Caret position.
  int startCaretPosition;

  // used to add particular class insight data
  boolean isPseudoElement;

  // used in css3 selector
  String namespace;

  /**
   * Text of the last code-202 token seen by the pseudo-selector scan, prefixed with "." when the
   * token before it had code 7.
   */
  String selectorName;
  
  // Keep previous token
  int previousToken;

  // Keep current token
  int currentToken;
  
  /**
   * Chosen at the start of each getInsightData pass: the source node's metadata when a node is
   * attached, otherwise the global editing metadata.
   */
  CSSMetadata cssMetadata;

  /**
   * Name of the last at-rule keyword token seen, taken from one character past the token start to
   * its end.
   */
  String atRule;
  
  @Override
  public boolean isInsightTriggerChar(char typedChar)
  {
    // Whitespace, '+', '.', '>', '~', '|', ':' and '@' open completion; every other character is
    // ignored.
    switch(typedChar)
    {
      case '\t':
      case '\n':
      case '\f':
      case '\r':
      case ' ':
      case '+':
      case '.':
      case '>':
      case '~':
      case '|':
      case ':':
      case '@':
        return true;
      default:
        return false;
    }
    
  }

  @Override
  protected InsightProvider createInsightProvider() 
  {
    // The provider serves as its own insight provider, so requests routed through the superclass
    // reach this instance and its shared scan state.
    return this;
  }

  @Override
  public boolean isCSSInsightData(InsightData data)
  {
    // Only data built by this provider's CSS insight data classes counts as CSS insight data.
    return (data instanceof CSSInsightData);
  }


  /**
   *  End offset of @rule declaration
   */
  int atRuleEndOffset = -1;

  // CSS source node
  CSSSourceNode cssNode;



  /**
   * Without a source node, the global editing metadata is used, and getContextType honours an
   * explicit start offset.
   */
  public CSSInsightProvider()
  {
    
  }

  /**
   * With a node, its metadata is used, and getContextType ignores any start offset, so scanning
   * begins at the lexer's default position.
   */
  public CSSInsightProvider(CSSSourceNode node)
  {
     cssNode = node;
  }

  /**
   * Returns Insight Data
   */
  @Override
  public InsightData getInsightData(BasicEditorPane editorPane)
  {
    // -1 means no explicit start offset.
    return getInsightData(-1);
  }

  /**
   * Resets the per-pass scan state, classifies the caret position and builds the matching data;
   * returns null when the context offers nothing, including a property value whose property is
   * unknown or has no list model.
   */
  public InsightData getInsightData(int startOffset)
  {
    // previousToken and namespace are read by the scans before they are written, so values left
    // from the last pass must be cleared here.
    previousToken = 0;
    currentToken = 0;
    atRuleEndOffset = -1;
    namespace = null;
    // Recorded before detection because the declaration scan measures its tokens against
    // startCaretPosition, not against the caret offset argument.
    startCaretPosition = getCaretPosition();
    CSSInsightData insightData = null;
    if(cssNode != null)
    {
      cssMetadata = cssNode.getCSSMetadata();
    }else
    {
      cssMetadata = CSSOptions.getOptions().getEditingMetadata();
    }
    // The context is kept in lastContext so updateInsightData can tell whether it changed on the
    // next caret move.
    switch(lastContext = getContextType(startOffset))
    {
      case PROPERTY_NAME:
        insightData = new CSSPropertyInsightData(this) ;
      break;
    
      case PROPERTY_VALUE:
        // Value completion needs three things in turn: a property name from the declaration scan,
        // a matching Property in the metadata, and a list model for it; if any is missing,
        // insightData stays null.
        if (propertyName != null) {
          Property property = cssMetadata.getPropertyFromName(propertyName);
          if (property != null) {
            ListModel model = ModelFactory.getModel(property, true);
            if (model != null) {
              insightData = new CSSPropertyValueInsightData(this, model, property);
            }
          }
        }
      break;

      case AT_KEYWORD:
        insightData = new CSSAtRuleInsightData(this);
      break;

      case PSEUDO_CLASS_ELEMENTS:
        insightData = new CSSPseudoClassElementInsightData(this);
      break;

      case HTML_ELEMENTS:
        insightData = new CSSHtmlElementsInsightData(this);
      break;  

      
      case AT_MEDIA_TYPES:
        insightData = new CSSMediaTypesInsightData(this);
      break;
      
      case OPERATOR_MATCH:
        insightData = new CSSOperatorInsightData(this);
      break;

      case CLASS_SELECTOR:
        insightData = new CSSClassSelectorInsightData(this);
      break;
      case AT_RULE_VALUES:
        insightData = new CSSAtRuleValueInsightData(this);
      break;
      case AT_RULE_PSEUDO_CLASS:
        insightData = new CSSAtRulePseudoClassInsightData(this);
      break;
      // IN_UNKNOWN and NO_MATCH end up here.
      default:
        return null;
    }

    return insightData ;    
  }
  
  /**
   * @see InsightProvider#updateInsightData
   */
  @Override
  public InsightData updateInsightData(BasicEditorPane editorPane, 
                                             InsightData lastData)
  {
    // While inEdit is set, no rescan happens and the current data is returned unchanged.
    if(inEdit)
      return lastData ;
    // The previous caret position, match range and context are saved so the fresh scan below can
    // be compared with them.
    int prevCaretPosition = startCaretPosition;
    startCaretPosition = getCaretPosition();
    int prevStart = matchStart;
    int prevEnd = matchEnd;
    int prevContext = lastContext ;
    lastContext = updateContextType() ; 
    // A caret outside the freshly computed match range ends the session.
    if((startCaretPosition <matchStart) ||
       (startCaretPosition >matchEnd)) {
      return null ;
    } else {
      // The session goes on only if the context is the same and the old and new ranges overlap.
      // Example: old 10..14 and new 12..16 overlap; old 10..14 and new 15..18 do not, so null is
      // returned.
      if (prevContext == lastContext && 
          prevStart <= matchEnd &&
          prevEnd >= matchStart) {
        // If neither the range nor the caret has moved at all, null is returned; otherwise the
        // existing data is asked to update its matching data and is reused.
        if (prevContext == lastContext &&
           prevStart == matchStart &&
          prevEnd == matchEnd && prevCaretPosition == startCaretPosition) {
          return null;
        } else {
          ((CSSInsightData)lastData).updateMatchingData();
          return lastData;
        }
      } else {
        return null;
      }
    }
  }
      		
  
  /**
   * @see InsightProvider#getInsightView
   */
  @Override
  public InsightView getInsightView()
  {
    // Created lazily on first request and then shared by every session of this provider.
    if(insightView == null)
      insightView = new ListInsightView();
    return insightView ;
  }
 
  /**
   * This method determines the context type.
   * @return Type of context.
   */
   protected int getContextType(int startOffset)
  {
    // Builds a fresh block lexer over the buffer and starts the top-level scan; the start offset
    // is applied only when no source node is attached and the offset is not -1.
    int caretOffset = getCaretPosition() ;
    CSSLexer lexer = new CSSLexer() ;
    lexer.setTextBuffer(getTextBuffer()) ;
    if(cssNode == null && startOffset != -1)
    {
      lexer.setPosition(startOffset) ;
    }
    return getContextType(null, lexer, caretOffset) ;
  }

  /**
   * This method determines the context type in edit mode.
   * @return Type of context.
   */
   protected int updateContextType()
  {
    // Unlike getContextType(int), this always scans from the lexer's default position, whatever
    // the node or offset.
    int caretOffset = getCaretPosition() ;
    CSSLexer lexer = new CSSLexer() ;
    lexer.setTextBuffer(getTextBuffer()) ;
    return getContextType(null, lexer, caretOffset) ;
  }

  /**
   * determine the context type.
   * @return Type of context.
   */
  private int getContextType(LexerToken token, CSSLexer blockLexer, 
          int caretOffset)
  {
    // Top-level scan: lexes block tokens in order, and for the token holding the caret either
    // returns a context directly or passes a sub-lexer to a more specific scan, which starts from
    // that token's start. currentToken and previousToken are updated along the way and read by the
    // nested scans.
    if(token != null)
    {
      // A non-null token makes the scan restart at that token's start; the @media and at-rule
      // scans use this to come back into block scanning.
      blockLexer.setPosition(token.getStartOffset()) ;  
    }
    LexerToken blockToken = blockLexer.createLexerToken() ;
    blockLexer.lex(blockToken);
    // The loop ends at token code 0 or at the first token that ends past the caret.
    while (blockToken.getToken() != 0) 
    {
      currentToken = blockToken.getToken();
      switch(blockToken.getToken())
      {
        // Code -1 gives at-keyword completion only when the caret is at the token's end and the
        // character before it is '@'; the match range leaves out the token's first character.
        case -1:
           if(caretOffset == blockToken.getEndOffset()
              && getTextBuffer().getChar(caretOffset - 1) == '@')
           {
              matchStart = blockToken.getStartOffset() + 1;
              matchEnd = blockToken.getEndOffset();
              return AT_KEYWORD;
           } 
        break ;
        // Once the caret is at or past this token's end, the pseudo-selector scan runs from the
        // token's start; only a PSEUDO_CLASS_ELEMENTS answer is used, and any other lets the block
        // scan go on.
        case 16:
          if(caretOffset >= blockToken.getEndOffset())
          {
            CSSPseudoRuleSetLexer pseudoLexer = new CSSPseudoRuleSetLexer();
            pseudoLexer.setTextBuffer(getTextBuffer());
            int type = getContextType(pseudoLexer, caretOffset, 
            blockToken.getStartOffset());
            if(type == PSEUDO_CLASS_ELEMENTS)
              return type;
          }
        break;
        case 17:
         // A caret strictly inside the token, a caret at offset 0, or a token that ends at the end
         // of the buffer gives element completion over the whole token.
         if(caretOffset > blockToken.getStartOffset()
            && caretOffset < blockToken.getEndOffset())
         {
           matchStart = blockToken.getStartOffset();
           matchEnd = blockToken.getEndOffset() ;
           return HTML_ELEMENTS ;
         }else if(caretOffset == 0 || 
                  getTextBuffer().getLength() == blockToken.getEndOffset())
         {
           matchStart = blockToken.getStartOffset();
           matchEnd = blockToken.getEndOffset() ;
           return HTML_ELEMENTS ;
         }
         break ;
         // For these codes the token end is kept in atRuleEndOffset, and a caret after the token
         // start, up to and including its end, sends the at-rule lexer over it; a caret exactly at
         // the start does not.
         case 28:
         case 29:
         case 30:
         case 55:
           atRuleEndOffset = blockToken.getEndOffset();
           if(caretOffset == blockToken.getEndOffset()) {
             CSSAtRuleLexer atRuleLexer = new CSSAtRuleLexer();
             atRuleLexer.setTextBuffer(getTextBuffer());
             return getContextType(blockToken, atRuleLexer, caretOffset);
           }else if(caretOffset > blockToken.getStartOffset() &&
               caretOffset <= blockToken.getEndOffset())
          {
            CSSAtRuleLexer atRuleLexer = new CSSAtRuleLexer();
            atRuleLexer.setTextBuffer(getTextBuffer());
            return getContextType(blockToken, atRuleLexer, caretOffset);
          }
          break ;
          // These codes go to the page-style scan; here a caret at the token's start also counts
          // as inside.
          case 31:
          case 33:
            if(caretOffset >= blockToken.getStartOffset() &&
              caretOffset <= blockToken.getEndOffset()) {
            atRuleEndOffset = blockToken.getEndOffset();
            CSSPseudoRuleSetLexer ruleLexer = 
            new CSSPseudoRuleSetLexer();
            ruleLexer.setTextBuffer(getTextBuffer());
            return getContextTypeForAtPageRule(blockToken, 
            ruleLexer, caretOffset);
            }
          break;
          // Goes to the @media scan when the caret lies within the token, both edges included.
          case 32:
            if(caretOffset >= blockToken.getStartOffset() &&
              caretOffset <= blockToken.getEndOffset())
            {
              atRuleEndOffset = blockToken.getEndOffset();
              CSSMediaRuleLexer mediaLexer = new CSSMediaRuleLexer();
              mediaLexer.setTextBuffer(getTextBuffer());
              return getContextType(blockToken, mediaLexer, caretOffset);
            }
          break;
          // Goes to the rule-set scan when the caret lies within the token; otherwise control
          // falls through to the default break.
          case 100:
           if(caretOffset >= blockToken.getStartOffset() && 
              caretOffset <= blockToken.getEndOffset())
           {
             CSSRuleSetLexer ruleLexer = new CSSRuleSetLexer();
             ruleLexer.setTextBuffer(getTextBuffer());
             return getContextType(blockToken, ruleLexer, caretOffset);
           }
          
          default:
          break ;
      }
      // Tokens come in order of position, so once one ends past the caret, no later token can hold
      // it.
      if(blockToken.getEndOffset() > caretOffset)
         break ;
      // previousToken trails by one token so the nested scans can test the token just before
      // theirs.
      previousToken = blockToken.getToken() ;
      blockLexer.lex(blockToken) ;
    }
    // A scan that ran out of tokens with the caret at offset 0 still offers element names.
    if(caretOffset == 0 && blockToken.getToken() == 0)
       return HTML_ELEMENTS ;
    return IN_UNKNOWN; 
  }


  /**
   * Rule-set scan: the local flags selectorReq, insideBrace, idSel and combiSel carry what earlier
   * tokens implied, and together with the caret's place in the current token they choose among
   * element, class, operator, pseudo-selector and declaration contexts.
   */
  private int getContextType(LexerToken blockToken,
          CSSRuleSetLexer ruleLexer, int caretOffset)
  {
    if(blockToken != null)
    {
      ruleLexer.setPosition(blockToken.getStartOffset());
    }
    LexerToken ruleToken = ruleLexer.createLexerToken() ;
    ruleLexer.lex(ruleToken);
    boolean selectorReq = false ;
    boolean insideBrace = false ;
    boolean idSel = false;
    boolean combiSel = false;
    while(ruleToken.getToken() != 0)
    {
      switch(ruleToken.getToken())
      {
        case -1:
        if(caretOffset == ruleToken.getEndOffset())
        {
          return IN_UNKNOWN;
        }
        // Codes 11 and 14 set insideBrace; codes 12 and 15 clear it.
        case 11:
        case 14:
        insideBrace = true;
        break;
        // In this group, a caret at the token's end while insideBrace is set gives operator
        // completion. Outside braces, a caret at or past the end makes a selector required next.
        // When currentToken is 56, namespace is read from the buffer between the current
        // matchStart and matchEnd.
        case 4:
        case 9:
        case 13:
        case 56:
        case 60:
        case 61:
        case 62:
          if(caretOffset == ruleToken.getEndOffset() && insideBrace)
             return OPERATOR_MATCH;
          if(currentToken == 56)
            namespace = getTextBuffer().getString(matchStart,
                        (matchEnd - matchStart));
          if(caretOffset >= ruleToken.getEndOffset() && 
             !insideBrace)
          {
             selectorReq = true;
             combiSel = true;
          }
        break;
        // Element completion with an empty range at the token's end, but only if a selector is
        // already required.
        case 6:
         if(caretOffset == ruleToken.getEndOffset() && selectorReq)
          {
            matchStart = ruleToken.getEndOffset();
            matchEnd = ruleToken.getEndOffset();
            return HTML_ELEMENTS ;
          } 
        break;
        // A caret at this token's start gives an empty element range at that point.
        case 7:
          if(caretOffset == ruleToken.getStartOffset())
          {
            matchStart = ruleToken.getStartOffset();
            matchEnd = ruleToken.getStartOffset();
            return HTML_ELEMENTS ;
          }
        break ;
        case 12:
        case 15:
          insideBrace = false;
        break;
        // If the previous code was 7 and the caret is at this token's start, class completion
        // covers the token. Otherwise element completion needs braces closed and either a required
        // selector with the caret strictly inside, or the caret at either edge while combiSel or
        // selectorReq holds.
        case 17:
         if(caretOffset == ruleToken.getStartOffset() &&
            previousToken == 7)
         {
           matchStart = ruleToken.getStartOffset();
           matchEnd = ruleToken.getEndOffset();
           return CLASS_SELECTOR ;
         }
         if((caretOffset > ruleToken.getStartOffset() && caretOffset < 
           ruleToken.getEndOffset()) && selectorReq &&
           !insideBrace)
         {
            matchStart = ruleToken.getStartOffset();
            matchEnd = ruleToken.getEndOffset();
            return HTML_ELEMENTS;
         }else if((caretOffset == ruleToken.getStartOffset() ||
                   caretOffset == ruleToken.getEndOffset()) && 
                   !insideBrace && (combiSel || selectorReq))
         {
            matchStart = ruleToken.getStartOffset();
            matchEnd = ruleToken.getEndOffset();
            return HTML_ELEMENTS;
         }
         idSel = false ;
        break;
        // A caret at the start gives element completion; otherwise a selector is no longer
        // required, and idSel is set, which blocks element completion on a following code-202
        // token.
        case 27:
        if(caretOffset == ruleToken.getStartOffset())
        {
          matchStart = ruleToken.getStartOffset();
          matchEnd = ruleToken.getStartOffset();
          return HTML_ELEMENTS ;
        }
        selectorReq = false ;
        idSel = true ;
        break;
        // The match range is set to this token before any test. With the caret inside it, the
        // context is class completion after code 7, else element completion unless insideBrace or
        // idSel is set. With the caret past it, the pseudo-selector scan runs from the token
        // start, and any known answer wins.
        case 202:
          matchStart = ruleToken.getStartOffset();
          matchEnd = ruleToken.getEndOffset();
          if((caretOffset >= ruleToken.getStartOffset() && 
              caretOffset <= ruleToken.getEndOffset())
              && previousToken == 7)
          {
            return CLASS_SELECTOR;
          }else if((caretOffset >= ruleToken.getStartOffset() && 
                    caretOffset <= ruleToken.getEndOffset())
                   && !insideBrace && !idSel)
          {
             return HTML_ELEMENTS ;
          } 
          if(caretOffset > ruleToken.getEndOffset())
          {
            // Cleared before the pseudo-selector scan, which does not set it itself.
            needsSeparator = false;
            CSSPseudoRuleSetLexer pseudoLexer = new CSSPseudoRuleSetLexer();
            pseudoLexer.setTextBuffer(getTextBuffer());
            int type = getContextType(pseudoLexer, caretOffset, 
            ruleToken.getStartOffset());
            if(type != IN_UNKNOWN)
              return type;
           selectorReq = true;
         }
        combiSel = false;
        break;
        case 299:
         if(caretOffset >= ruleToken.getStartOffset() &&
            caretOffset <= ruleToken.getEndOffset())
         {
            CSSDeclarationsLexer declLexer = new CSSDeclarationsLexer();
            declLexer.setTextBuffer(getTextBuffer());
            return getContextType(ruleToken, declLexer, caretOffset);
         }else
         {
            // Selector should end before property declaration.
            selectorReq = true ;
         }
        break ;
        // Any other token means no selector is pending.
        default:
        selectorReq = false ;
        break; 
      }
      if(ruleToken.getEndOffset() > caretOffset)
         break;
      previousToken = ruleToken.getToken() ;
      ruleLexer.lex(ruleToken) ; 
      // Refreshed after each lex, so it holds 0 once the token stream has run out.
      currentToken = ruleToken.getToken();
    }
    // When the stream ran out, the caret lies past every token, so getProperContextType chooses
    // the context from the last token code alone.
    if(currentToken == 0)
      return getProperContextType(ruleToken) ;
    return IN_UNKNOWN;
  }

  
  /**
   * Scan used for codes 31 and 33: afterColon notes that a code-16 token was passed with the caret
   * at or beyond it, and other tokens mostly clear it. If the scan ends with it set, pseudo-class
   * completion runs from that token's end to the caret.
   */
  private int getContextTypeForAtPageRule(LexerToken blockToken, 
  CSSPseudoRuleSetLexer ruleLexer, int caretOffset)
  {
    if (blockToken != null) {
      ruleLexer.setPosition(blockToken.getStartOffset());
    }
    LexerToken ruleToken = ruleLexer.createLexerToken() ;
    ruleLexer.lex(ruleToken);
    boolean afterColon = false;
    while (ruleToken.getToken() != 0) 
    { 
      switch(ruleToken.getToken())
      {
        case 16:
          // matchEnd follows the caret, so the range covers whatever was typed after the token.
          if (caretOffset >= ruleToken.getEndOffset()) { 
            afterColon = true;
            matchStart = ruleToken.getEndOffset();
            matchEnd = caretOffset;
          }
          break;
        case 17:
          // A code-17 token keeps afterColon only when the caret is at its start.
          if (afterColon && caretOffset != ruleToken.getStartOffset()) {
            afterColon = false;
          }
          break;
        case 20:
        if(caretOffset >= ruleToken.getStartOffset() && 
        caretOffset <= ruleToken.getEndOffset() && afterColon)
        {
          matchStart = ruleToken.getStartOffset();
          matchEnd = ruleToken.getEndOffset();
          return AT_RULE_PSEUDO_CLASS;
        }else
        {
          afterColon = false;
        }
        break;
        // A caret on this token gives keyword completion without its first character; otherwise
        // the name is kept in atRule. Example: a token spanning 10..15 stores the 4 characters
        // starting at 11.
        case 31:
        case 33:
        if(caretOffset >= ruleToken.getStartOffset() && 
        caretOffset <= ruleToken.getEndOffset()) 
        {
          matchStart = ruleToken.getStartOffset() + 1;
          matchEnd = ruleToken.getEndOffset();
          return AT_KEYWORD;
        }
        atRule = getTextBuffer().getString(ruleToken.getStartOffset() + 1,
        ruleToken.getEndOffset() - (ruleToken.getStartOffset() + 1));
        break; 
         
        case 299:
        {
          // As with code 17, afterColon survives only with the caret at the token's start, and the
          // declaration scan is entered only with the caret after that start.
          if (afterColon && caretOffset != ruleToken.getStartOffset()) {
            afterColon = false;
          }
          if (caretOffset > ruleToken.getStartOffset() && 
             caretOffset <= ruleToken.getEndOffset()) {
             CSSDeclarationsLexer declLexer = new CSSDeclarationsLexer();
             declLexer.setTextBuffer(getTextBuffer());
             return getContextType(ruleToken, declLexer, caretOffset);
          } 
        break;
		  }
		  default:
		   afterColon = false;
		   break;     
      }
      if(ruleToken.getEndOffset() > caretOffset)
         break;
      previousToken = ruleToken.getToken() ;
      ruleLexer.lex(ruleToken) ;
      currentToken = ruleToken.getToken();
    }
    if (afterColon) {
     return AT_RULE_PSEUDO_CLASS ;
    }
    return IN_UNKNOWN ;
  }
 

  /**
   * determine the context type for CSS3 @media rule.
   * @return Type of context.
   */
  private int getContextType(LexerToken blockToken,
    CSSMediaRuleLexer mediaLexer, int caretOffset)
  {
    // @media scan: mediumReq notes that a medium name is expected; codes 6 and 32 set it, and a
    // code-201 token the caret is not on clears it. If the scan ends with it set, media-type
    // completion gets an empty range at the caret.
    if(blockToken != null)
    {
      mediaLexer.setPosition(blockToken.getStartOffset());
    }
    LexerToken mediaToken = mediaLexer.createLexerToken();
    mediaLexer.lex(mediaToken);
    boolean mediumReq = false;
    while(mediaToken.getToken() != 0)
    {
      switch(mediaToken.getToken())
      {
        case 6:
        mediumReq = true;
        break;
        case 32:
        // A caret on the code-32 token gives keyword completion without its first character.
        if(caretOffset >= mediaToken.getStartOffset() &&
        caretOffset <= mediaToken.getEndOffset())
        {
          matchStart = mediaToken.getStartOffset() + 1;
          matchEnd = mediaToken.getEndOffset();
          return AT_KEYWORD;
        }
        mediumReq = true;
        break;
        // A caret strictly inside this token sends its contents back through the block-level scan,
        // starting from the token's start.
        case 101:
          if(caretOffset > mediaToken.getStartOffset() &&
             caretOffset < mediaToken.getEndOffset())
          {
            CSSLexer blockLexer = new CSSLexer();
            blockLexer.setTextBuffer(getTextBuffer());
            return getContextType(mediaToken, blockLexer, caretOffset);
          }
        break;
        case 201:
        // A caret within a code-201 token gives media-type completion over that token.
        if(caretOffset >= mediaToken.getStartOffset() &&
        caretOffset <= mediaToken.getEndOffset())
        {
          matchStart = mediaToken.getStartOffset();
          matchEnd = mediaToken.getEndOffset();
          return AT_MEDIA_TYPES;
        }
        mediumReq = false;
        break;
        default:
        break;
      }
      if(mediaToken.getEndOffset() > caretOffset)
         break;
      previousToken = mediaToken.getToken() ;
      mediaLexer.lex(mediaToken) ; 
      currentToken = mediaToken.getToken();
    }
    if(mediumReq)
    {
      matchStart = caretOffset;
      matchEnd = caretOffset;
      return AT_MEDIA_TYPES;
    }
    return IN_UNKNOWN;

  } 

  
  /**
   * determine the context type for CSS3 @rule.
   * @return Type of context.
   */
  private int getContextType(LexerToken blockToken,
    CSSAtRuleLexer atRuleLexer, int caretOffset)
  {
    // At-rule scan: atRuleValueReq notes that a value is expected; codes 1 and 8 end the scan at
    // once with no completion.
    if(blockToken != null)
    {
      atRuleLexer.setPosition(blockToken.getStartOffset());
    }
    LexerToken atRuleToken = atRuleLexer.createLexerToken();
    atRuleLexer.lex(atRuleToken);
    boolean atRuleValueReq = false;
    while(atRuleToken.getToken() != 0)
    {
      switch(atRuleToken.getToken())
      {
        case 1:
        case 8:
        return IN_UNKNOWN;
        case 6:
        atRuleValueReq = true;
        break;
        // Value completion with an empty range at the caret, only when the caret is strictly
        // inside this token and a value is required.
        case 17:
         if(caretOffset > atRuleToken.getStartOffset() && 
          caretOffset < atRuleToken.getEndOffset() && atRuleValueReq) {
            matchStart = caretOffset;
            matchEnd = caretOffset;
            return AT_RULE_VALUES;
        }
        break;
        // A caret within a code-20 token gives value completion over the whole token, whether or
        // not a value is required.
        case 20:
         if((caretOffset >= atRuleToken.getStartOffset() && 
         caretOffset <= atRuleToken.getEndOffset()))
         {
           matchStart = atRuleToken.getStartOffset();
           matchEnd = atRuleToken.getEndOffset();
           return AT_RULE_VALUES;
         }
        break;
        // With the caret outside the token, control falls through to the code-29 branch, whose
        // identical test also fails, so atRule is recorded and a value becomes required for these
        // codes too.
        case 28:
        case 30:
        case 55:
        if(caretOffset>= atRuleToken.getStartOffset() &&
        caretOffset <= atRuleToken.getEndOffset())
        {
           matchStart = atRuleToken.getStartOffset() + 1;
           matchEnd = atRuleToken.getEndOffset();
           return AT_KEYWORD;
        }
        case 29:
         if(caretOffset>= atRuleToken.getStartOffset() &&
         caretOffset <= atRuleToken.getEndOffset())
         {
           matchStart = atRuleToken.getStartOffset() + 1;
           matchEnd = atRuleToken.getEndOffset();
           return AT_KEYWORD;
         }
         atRule = getTextBuffer().getString(atRuleToken.getStartOffset() + 1,
         atRuleToken.getEndOffset() - (atRuleToken.getStartOffset() + 1));
        atRuleValueReq = true;
        break;
        // As in the @media scan, a caret strictly inside this token goes back through block-level
        // scanning.
        case 101:
        if(caretOffset > atRuleToken.getStartOffset() &&
           caretOffset < atRuleToken.getEndOffset())
        {
          CSSLexer blockLexer = new CSSLexer();
          blockLexer.setTextBuffer(getTextBuffer());
          return getContextType(atRuleToken, blockLexer, caretOffset);
        }
        break;
        default:
        break;
      }
      if(atRuleToken.getEndOffset() > caretOffset)
         break;
      previousToken = atRuleToken.getToken() ;
      atRuleLexer.lex(atRuleToken) ; 
      currentToken = atRuleToken.getToken();
    }
    return IN_UNKNOWN;
  }

  /**
   * Pseudo-selector scan from the given position: it resets selectorName and isPseudoElement,
   * tracks afterColon across code-16 tokens, records names and namespaces from code-202 tokens,
   * and returns PSEUDO_CLASS_ELEMENTS, NO_MATCH or IN_UNKNOWN.
   */
  private int getContextType(CSSPseudoRuleSetLexer pseudoLexer, 
  int caretOffset, int position)
  {
    pseudoLexer.setPosition(position);
    LexerToken pseudoToken = pseudoLexer.createLexerToken() ;
    pseudoLexer.lex(pseudoToken);
    selectorName = null;
    isPseudoElement = false;
    boolean afterColon = false;
    while(pseudoToken.getToken() != 0) {
      switch(pseudoToken.getToken())
      {
        case 16:
         // True when this code-16 token comes while afterColon is still set from an earlier one.
         isPseudoElement = afterColon;
         if(caretOffset >= pseudoToken.getEndOffset()) {
           // A further code-16 token while afterColon is set resets the range only when CSS3 is
           // enabled in the metadata; otherwise the earlier range and flag stay.
           if (!(afterColon && !cssMetadata.getCSS3Enabled())) {
            matchStart = pseudoToken.getEndOffset();
            matchEnd = caretOffset;
            afterColon = true;
           } 
        } else {
          afterColon = false;
        }
        break; 
        case 17:
        case 299:  
          if(caretOffset != pseudoToken.getStartOffset()){
            afterColon = false;
          }
        break;
        case 20:
         // A caret strictly inside a code-20 token, or at either edge while afterColon holds,
         // gives pseudo completion over that token.
         if(caretOffset > pseudoToken.getStartOffset() &&
            caretOffset < pseudoToken.getEndOffset() ||
            (pseudoToken.getStartOffset() == caretOffset || 
             pseudoToken.getEndOffset() == caretOffset) && afterColon) {
          matchStart = pseudoToken.getStartOffset();
          matchEnd = pseudoToken.getEndOffset();
          return PSEUDO_CLASS_ELEMENTS; 
        }else
        {
          afterColon = false;
        }
        break;
        case 202:
        // Only the namespace assignment depends on previousToken being 56; selectorName is always
        // replaced with the token text.
        if(previousToken == 56)
          namespace = selectorName;
		    selectorName = getTextBuffer().getString(pseudoToken.getStartOffset(), 
		                   pseudoToken.getEndOffset() - pseudoToken.getStartOffset());
		    if(previousToken == 7) 
		      selectorName = "." + selectorName;
		     
		  break; 
       
		  case 206:
		   {
         // Looks up to six characters past the token for ')'. If one is found and the caret is on
         // the token, matchEnd is widened through it. Example: token 20..25 followed by "ab)xyz"
         // makes matchEnd 25 + 2 + 1 = 28.
         matchStart = pseudoToken.getStartOffset();
		     matchEnd = pseudoToken.getEndOffset();
		     String text = null;
		     // diff is the number of characters left after the token; when none are left, text
		     // stays null and the ')' tests are skipped.
		     int diff = getTextBuffer().getLength() - matchEnd;
		     if (diff >= 6) {
		        text = getTextBuffer().getString(matchEnd, 6);
		     } else if (diff > 0) {
		       text = getTextBuffer().getString(matchEnd, diff);
		     }
		    if((caretOffset == pseudoToken.getEndOffset() && afterColon) ||
             (caretOffset > pseudoToken.getStartOffset() && 
          	 caretOffset < pseudoToken.getEndOffset()) || (caretOffset == 
          	 pseudoToken.getStartOffset() && afterColon))
         {  
		      if (text != null && text.contains(")")) {
		        // At the token's end after a colon, a ')' already present means no completion.
		        if (caretOffset == pseudoToken.getEndOffset() && afterColon) {
		          return NO_MATCH;
		        }
		        matchEnd = matchEnd + text.indexOf(")") + 1;
		      }
          return PSEUDO_CLASS_ELEMENTS;
         }else if(caretOffset > pseudoToken.getEndOffset() && 
                  text != null && text.contains(")") && 
                  (caretOffset < pseudoToken.getEndOffset() + 
                  text.indexOf(")") + 1))  {
            // A caret past the token but before the ')' that was found also gets NO_MATCH.
            return NO_MATCH;
         }
         else{
          afterColon = false;
         }
        break;
      }
        default:
        break;
    }
      if(pseudoToken.getEndOffset() > caretOffset)
        break;
      previousToken = pseudoToken.getToken() ;
      pseudoLexer.lex(pseudoToken) ; 
      currentToken = pseudoToken.getToken();
    }
    // A pending afterColon with no matching token after it still offers pseudo completion, from
    // the code-16 token's end to the caret.
    if(afterColon)
    return PSEUDO_CLASS_ELEMENTS ;
    return IN_UNKNOWN ;
  }


  /**
   * determine the context type.
   * @return Context type.
   */
  private int getContextType(LexerToken ruleToken, 
           CSSDeclarationsLexer declLexer, int caretOffset)
  {
    // Declaration scan from the token's start up to startCaretPosition. propName and propValue
    // mark whether the caret counts as being on a name or a value, and matchStart and matchEnd
    // start at -1, meaning not yet known. nameContextType or valueContextType make the final
    // choice and go on lexing from the token where this loop stopped.
    int startOffset = ruleToken.getStartOffset() ;
    boolean propName = true ;
    propertyName = null ;
    boolean propValue = false ; 
    needsSeparator = true ;
    matchStart = -1 ;
    matchEnd = -1 ;
    
    declLexer.setPosition(startOffset);
    LexerToken declToken = declLexer.createLexerToken() ;
    declLexer.lex(declToken);
    
    // The label lets a case leave the whole loop, not just the switch.
    scan:
    while(declToken.getToken() != 0)
    {
      switch(declToken.getToken())
      {
        // A code-1 token starting at the caret, or a code-2 token ending there, gives element
        // completion.
        case 1:
          if(declToken.getStartOffset() == caretOffset)
          {
            propName = false ;
            propValue = false ;
            return HTML_ELEMENTS ;
          }
        break ;

        case 2:
          if(declToken.getEndOffset() == caretOffset)
          {
            propName = false ;
            propValue = false ;
            return HTML_ELEMENTS ;
          }
        break ;

        // Unless it starts at the caret, a code-8 token switches back to name mode, with the match
        // starting just after it and no name known.
        case 8:
          if(declToken.getStartOffset() == startCaretPosition)
            break scan;

          propName = true ;
          propValue = false ;
          propertyName = null ;
          matchStart = declToken.getEndOffset();
          matchEnd = -1;
        break ;

        // A code-16 token not at the caret switches to value mode and forgets the range, so the
        // value tokens set it again.
        case 16:  
        
          if(declToken.getStartOffset() == startCaretPosition)
            break scan;
            
          propName = false ;
          propValue = true ;
          matchStart = -1 ;
          matchEnd = -1 ;
        break ;
        
        // In value mode, a code-17 token wholly before the caret moves matchStart to its end, and
        // one that straddles the caret moves it to the caret. Example: a token at 20..22 with the
        // caret at 21 sets matchStart to 21.
        case 17:
          if(propValue  && declToken.getEndOffset() <= startCaretPosition)
          {
            matchStart = declToken.getEndOffset();
          }
          if(propValue && declToken.getStartOffset() < startCaretPosition &&
              declToken.getEndOffset() > startCaretPosition)
          {
            matchStart = startCaretPosition ;
          }
        break;

        // Name tokens set the range and propertyName; the scan stops here once a name reaches or
        // passes the caret.
        case 203:
        case 204:
          
          matchStart = declToken.getStartOffset();
          matchEnd = declToken.getEndOffset();
          
          propertyName = getTextBuffer().getString(matchStart, 
                                matchEnd - matchStart);
          
          propName = true ;
          propValue = false ;
          
          if(declToken.getEndOffset() >= startCaretPosition)
            break scan;
        break ;

        default:
          // In value mode, the first other token fixes matchStart at its start and matchEnd at its
          // end; later tokens change neither.
          if(propValue)
          {
            if(matchStart == -1)
            {
              matchStart = declToken.getStartOffset();
            }
            if(matchEnd == -1)
            {
              matchEnd = declToken.getEndOffset();
            }
          }
        break ;
      }
      // Measured against startCaretPosition, the caret when the pass began, not the caretOffset
      // argument.
      if(declToken.getEndOffset() > startCaretPosition)
        break;
      declLexer.lex(declToken);
    }
    if(propName)
    {
      return nameContextType(declLexer, declToken, caretOffset);
    }else if(propValue)
    {
      return valueContextType(declLexer, declToken, caretOffset);
    }else
      return IN_UNKNOWN;
   
  }
  
  private int nameContextType(CSSDeclarationsLexer declLexer, 
                        LexerToken declToken, int caretOffset)
  {
    // The match range is kept only if it holds the caret; otherwise it shrinks to an empty range
    // at the caret. Example: range 30..35 with the caret at 40 becomes 40..40.
    if(propertyName != null)
    {
      if(matchStart > caretOffset || matchEnd < caretOffset)
      {
        matchEnd = caretOffset;
        matchStart = caretOffset ;
      }
    }else
    {
      matchEnd = caretOffset;
      matchStart = caretOffset ;
    }
    // A code-16 token right where the scan stopped means no separator is needed.
    if(declToken.getToken() == 16)
    {
      needsSeparator = false ;
      return PROPERTY_NAME ;
    }
    // Look at the rest of the caret's line to decide whether a
    // separator is still needed after the property name.
    LineMap lineMap = getDocument().getLineMap();
    int line = lineMap.getLineFromOffset(caretOffset);
    int lineEnd = lineMap.getLineEndOffset(line);
    needsSeparator = true ;
    // Look-ahead stays on the caret's line: code 17 is skipped, code 16 clears needsSeparator, and
    // any other token ends the check with it set.
    while(declToken.getEndOffset() <= lineEnd)
    {
      switch(declToken.getToken())
      {
        case 16:
          needsSeparator = false ;
          return PROPERTY_NAME;
        case 17:
          break ;
        case 203:
        case 204:
          // The matched name itself, the one ending at matchEnd, is stepped over; any other name
          // token ends the check.
          if(declToken.getEndOffset() != matchEnd) {
            needsSeparator = true ;
            return PROPERTY_NAME;
          }
          break ;
        default:
          return PROPERTY_NAME;
      }
      declLexer.lex(declToken);
    }
    return PROPERTY_NAME ;
      
  }
  
  private int valueContextType(CSSDeclarationsLexer declLexer, 
      LexerToken declToken, int caretOffset) {
    // Continues from where the declaration scan stopped: each token of another kind moves matchEnd
    // to its end and sets dontChangeEnd, after which the caret no longer overrides matchEnd.
    boolean dontChangeEnd;
    LineMap lineMap;
    int line;
    int lineEnd;
    
    // If no value token was seen yet, the range starts at the caret.
    if(matchStart == -1)
      matchStart = caretOffset ;
    dontChangeEnd = false;
    while (true) {
      switch (declToken.getToken()) {
        // End of stream and code 17 leave the switch and go on to the line check below.
        case 0:
          break;
          
        case 2:	
        case 8: {
          if (!dontChangeEnd) {
            matchEnd = caretOffset;
          }
          // Code 2 needs a trailing separator and code 8 does not; both return at once.
          needsSeparator = (declToken.getToken() == 2);
          return PROPERTY_VALUE ;
        }
        case 17:
          if (!dontChangeEnd) {
            matchEnd = caretOffset;
          }
          break;
        default:
          dontChangeEnd = true;
          matchEnd = declToken.getEndOffset();
          declLexer.lex(declToken);
          continue;
      }

      // needsSeparator stays set unless a code-8 token turns up before the end of the caret's
      // line; a code-16 token or the end of the stream stops the search with it still set.
      lineMap = getDocument().getLineMap();
      line = lineMap.getLineFromOffset(caretOffset);
      lineEnd = lineMap.getLineEndOffset(line);
      needsSeparator = true;
      while (declToken.getEndOffset() <= lineEnd) {
        switch (declToken.getToken()) {
        case 16:
          needsSeparator = true;
          break;

        case 8:
          needsSeparator = false;
          break;

        case 0:
          break;

        default:
          declLexer.lex(declToken);
          continue;
        }
        break;
      }

      // The outer loop repeats only through the continue in its default branch; this break ends it
      // once the line check is done.
      break;
    }
    return PROPERTY_VALUE;
  }
  
  /**
   * This function determines the proper context type.
   *
   * @param ruleToken rule token.
   * @return Type of context.
   */
  private int getProperContextType(LexerToken ruleToken)
  {
    // Used when the rule-set scan ran out of tokens: the last token code decides the context, and
    // each match gets an empty range at the end of the given token. Example: previousToken 7 gives
    // class completion, 13 gives element completion, and any code not listed gives none.
    if(previousToken == 13 || 
       previousToken == 4 ||
       previousToken == 9 ||
       previousToken == 60 ||
       previousToken == 56)
    {
      matchStart = ruleToken.getEndOffset();
      matchEnd = ruleToken.getEndOffset();
      return HTML_ELEMENTS ;
    }
    if(previousToken == 7)
    {
      matchStart = ruleToken.getEndOffset();
      matchEnd = ruleToken.getEndOffset();
      return CLASS_SELECTOR ;
    } 
    if(previousToken == 299)
    {
      matchStart = ruleToken.getEndOffset();
      matchEnd = ruleToken.getEndOffset();
      return HTML_ELEMENTS ;
    }
    return IN_UNKNOWN ;
   }
  }
