package oracle.jdevimpl.webapp.css.index;

import java.net.URL;

import oracle.ide.dependency.index.DependencyIndexer;
import oracle.ide.index.IndexingContext;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.css.CSSImportRuleLexer;
import oracle.javatools.parser.css.CSSLexer;
import oracle.javatools.parser.css.CSSNamespaceRuleLexer;
import oracle.javatools.parser.css.CSSRuleSetLexer;
import oracle.jdevimpl.webapp.css.dependency.CSSDeclaration;
import oracle.jdevimpl.webapp.css.dependency.CSSReference;
import oracle.jdevimpl.webapp.css.refactoring.CSSUtils;

/**
 * Indexes CSS files into declarations for class and ID selectors and references for import and
 * namespace rules, including those written inside comments.
 */
public class CSSIndexer extends DependencyIndexer
{

  @Override
  /**
   * Create CSSDeclaration for class and ID selectors and CSSReference for import and namespace rules
   */
  protected void indexDependencies(IndexingContext ixContext)
  {
    URL url = ixContext.getURL();
    // Only URLs whose suffix equals ".css" exactly are scanned. The comparison is case-sensitive,
    // and any other file adds nothing to the index.
    if (".css".equals(URLFileSystem.getSuffix(url)))
    {
      CSSLexer cssLexer = new CSSLexer();
      ReadTextBuffer tb = ixContext.getTextBuffer();
      cssLexer.setTextBuffer(tb);
      LexerToken cssLexerToken = cssLexer.createLexerToken();
      int token = cssLexer.lex(cssLexerToken);
      while (token != 0) {
        if (token == 28) { // import rule
          CSSImportRuleLexer importLexer = new CSSImportRuleLexer();
          importLexer.setTextBuffer(tb);
          importLexer.setPosition(cssLexerToken.getStartOffset());
          addURIReference(ixContext, importLexer, false);
        }
        else if (token == 55) { // namespace rule
          CSSNamespaceRuleLexer namespaceLexer = new CSSNamespaceRuleLexer();
          namespaceLexer.setTextBuffer(tb);
          namespaceLexer.setPosition(cssLexerToken.getStartOffset());
          addURIReference(ixContext, namespaceLexer, false);
        }
        else if (token == 100) { // rule set
          CSSRuleSetLexer lexer = new CSSRuleSetLexer();
          lexer.setTextBuffer(tb);
          lexer.setPosition(cssLexerToken.getStartOffset());
          addSelectorDeclaration(ixContext, lexer, cssLexerToken, false);
        }
        else if (token == 18) { // comment
          searchInComments(ixContext, cssLexerToken);
        }
        token = cssLexer.lex(cssLexerToken);
      }
    }

  }

  /**
   * Create references for namespace or import rules.
   * 
   * @param ixContext
   * @param cssLexer
   * @param inComments   - was the reference found in comments   
   */
  private void addURIReference(IndexingContext ixContext, CSSLexer cssLexer, boolean inComments)
  {
    LexerToken lexerToken = cssLexer.createLexerToken();
    // The first token, at the rule start, is consumed here and never tested. Only a later token
    // equal to 51 creates the reference, and at most one is added per rule; the end of the text
    // (0) ends the search without one.
    int token = cssLexer.lex(lexerToken);

    while (token != 51 && token != 0) {
      token = cssLexer.lex(lexerToken);
      if (token == 51) {
        Object[] data = getURIOffsets(cssLexer, lexerToken);
        int[] offset = (int[])data[0];
        int startOffset = offset[0]; 
        int endOffset = offset[1];
        String[] name = (String[])data[1]; 
        String id = name[0];
        String fullName = name[1];
        addReference(new CSSReference(id, fullName, ixContext, startOffset, endOffset, inComments));
        return;
      }
    }
  }
  
  /**
   * Creates a declaration object for the first ID or class selector in the given rule set.
   * 
   * @param ixContext
   * @param cssLexer
   * @param cssLexerToken
   * @param inComments   - was the declaration found in comments   
   */
  private void addSelectorDeclaration(IndexingContext ixContext, CSSRuleSetLexer cssLexer, LexerToken cssLexerToken, boolean inComments)
  {
    // The rule bounds are read before the first lex below, because lexing reuses and overwrites
    // this same token object, including the caller's token.
    int ruleStartOffset = cssLexerToken.getStartOffset();
    int ruleEndOffset = cssLexerToken.getEndOffset();
    
    boolean isPreviousSelector = false;
    boolean isPreviousDot = false;
    boolean isPreviousAny = false;
    
    // keeps the exact start offset of selector when there are multiple Name tokens divided by dots in selector
    // example: div.myclass.myclass2
    int startOffset = -1; 

    cssLexer.lex(cssLexerToken);
    while (cssLexerToken.getToken() != 0) {

      switch (cssLexerToken.getToken())
      {
        case 7: // period
        {
          isPreviousDot = true;
          // A period directly after "*" or a name keeps the earlier start, so the declaration
          // range covers "*.x" or "div.x" as a whole.
          if (!isPreviousAny && !isPreviousSelector) {
            ruleStartOffset = cssLexerToken.getStartOffset();
          }
        }
        break;
        case 13: // any
        {
          isPreviousAny = true;
          ruleStartOffset = cssLexerToken.getStartOffset();
        }
        break;
        case 202: // name
        {
          // A name right after a period is a class selector. The first one found ends the method,
          // so later selectors in the rule are not indexed.
          if (isPreviousDot) {
            String name = cssLexer.getTextBuffer().getString(cssLexerToken.getStartOffset(), 
                             cssLexerToken.getEndOffset() - cssLexerToken.getStartOffset());
            String fullName = name;
            if (startOffset != -1) {
              fullName = cssLexer.getTextBuffer().getString(startOffset, cssLexerToken.getEndOffset() - startOffset);               
            }
            String id = CSSUtils.getClassSelectorId(fullName);
            if (inComments) {
              id = CSSUtils.getInsideCommentsId(id);
            }
            addDeclaration(new CSSDeclaration(id, ixContext, cssLexerToken.getStartOffset(), 
                cssLexerToken.getEndOffset(), ruleStartOffset, ruleEndOffset, inComments));
            return;
          }
          else {
            // A name not after a period is remembered as the start of a compound selector. "div.a"
            // then passes "div.a" as the full name, while the offsets still cover only "a".
            startOffset = cssLexerToken.getStartOffset();
            isPreviousSelector = true; 
          }
        }
        break;
        case 27: // ID selector
        {
          // skip the leading "#"
          String name = cssLexer.getTextBuffer().getString(cssLexerToken.getStartOffset() + 1, 
                            cssLexerToken.getEndOffset() - (cssLexerToken.getStartOffset() + 1));
          String fullName = name;
          // For "div#main" the full name is "div#main", but the declaration offsets start after
          // the "#".
          if (isPreviousSelector) {
            fullName = cssLexer.getTextBuffer().getString(startOffset, cssLexerToken.getEndOffset() - startOffset);             
          }
          String id = CSSUtils.getIDSelectorId(fullName);
          if (inComments) {
            id = CSSUtils.getInsideCommentsId(id);
          }
          addDeclaration(new CSSDeclaration(id, ixContext, cssLexerToken.getStartOffset() + 1, 
              cssLexerToken.getEndOffset(), ruleStartOffset, ruleEndOffset, inComments));
          return;
        }
        default:
        {
          // Any other token clears the flags, so only directly adjacent tokens combine into one
          // selector.
          isPreviousSelector = false;
          isPreviousDot = false;
          isPreviousAny = false;
        }
      }

      // Scanning stops at the end of the rule set token, so selectors of later rules are never
      // taken from this rule.
      if (cssLexerToken.getEndOffset() >= ruleEndOffset) {
          break;
      }

      cssLexer.lex(cssLexerToken);
    } // end while
  }

  /**
   * Returns the offsets/name of the URI from the references like import and namespace.
   * 
   * Cases:
   * 1. import "style.css";
   * 2. import url(style.css);
   * 3. import "styles/style.css";
   * 4. import url(styles/style.css);
   * 5. import style.css;
   * 6. import styles/style.css;
   * 
   * @param cssLexer
   * @param lexerToken
   * 
   * @return   offsets[0]=startOffset, offsets[1]=endOffset and name[]=[uri [path]]
   */
  private Object[] getURIOffsets(CSSLexer cssLexer, LexerToken lexerToken)
  {
    int startOffset = lexerToken.getStartOffset();
    int endOffset = lexerToken.getEndOffset(); 
    String name = cssLexer.getTextBuffer().getString(startOffset, endOffset - startOffset);

    if (name.contains("(") && name.contains(")")) {
      // For "url(a.css)" at offset s, "(" is at 3 and ")" at 9. That gives start s+4 and end s+9,
      // and the text is re-read from those bounds.
      endOffset = startOffset + name.indexOf(")");
      startOffset = startOffset + name.indexOf("(") + 1;
      name = cssLexer.getTextBuffer().getString(startOffset, endOffset - startOffset);
    }
    
    String singleQuotes = "'";
    if (name.startsWith(singleQuotes)) {
      startOffset++;
    }
    if (name.endsWith(singleQuotes)) {
      endOffset--;
    }
    
    String doubleQuotes = "\"";
    if (name.startsWith(doubleQuotes)) {
      startOffset++;
    }
    if (name.endsWith(doubleQuotes)) {
      endOffset--;
    }
    
    // keep the full path of the uri
    name = cssLexer.getTextBuffer().getString(startOffset, endOffset - startOffset);
    String fullName = name;
    int exactStartOffset = startOffset;
    int exactEndOffset = endOffset;

    // Only the last path segment becomes the name, so "styles/style.css" gives "style.css". The
    // full path and its exact offsets are kept for the result.
    if (name.contains("/")) {
      startOffset = startOffset + name.lastIndexOf("/") + 1;
      name = cssLexer.getTextBuffer().getString(startOffset, endOffset - startOffset);
    }
    
    // Result: data[0] is {start, end} of the whole path, and data[1] is {last segment, full path}.
    return new Object[]{new int[]{exactStartOffset, exactEndOffset}, new String[]{name, fullName}};
  }
  
  private void searchInComments(IndexingContext ixContext, LexerToken commentToken)
  {
    ReadTextBuffer tb = ixContext.getTextBuffer();
    
    // skip /*
    int startOffset = commentToken.getStartOffset() + 2;

    CSSLexer cssLexer = new CSSLexer();
    cssLexer.setTextBuffer(tb);
    cssLexer.setPosition(startOffset);
    LexerToken cssLexerToken = cssLexer.createLexerToken();

    int token = cssLexer.lex(cssLexerToken);
    // skip a further leading "*"
    if (token == 13) {
      cssLexer.lex(cssLexerToken);
    }
    
    while (cssLexerToken.getToken() != 0) {
      
      switch (cssLexerToken.getToken())
      {
        case 28: // import rule
        {
          CSSImportRuleLexer lexer = new CSSImportRuleLexer();
          lexer.setTextBuffer(tb);
          lexer.setPosition(cssLexerToken.getStartOffset());
          addURIReference(ixContext, lexer, true);
        }
        break;
        case 55: // namespace rule
        {
          CSSNamespaceRuleLexer lexer = new CSSNamespaceRuleLexer();
          lexer.setTextBuffer(tb);
          lexer.setPosition(cssLexerToken.getStartOffset());
          addURIReference(ixContext, lexer, true);
        }
        break;
        case 100: // rule set
        {
          CSSRuleSetLexer lexer = new CSSRuleSetLexer();
          lexer.setTextBuffer(tb);
          lexer.setPosition(cssLexerToken.getStartOffset());
          
          if (startOffset > cssLexerToken.getStartOffset()) {
            lexer.setPosition(startOffset);
          }
          addSelectorDeclaration(ixContext, lexer, cssLexerToken, true);
        }
        break;
        default:
        break;
      }
      
      cssLexer.lex(cssLexerToken);
      // Stops once a token reaches the comment's end, so nothing past the comment is indexed as
      // commented.
      if ((cssLexerToken.getStartOffset() >= commentToken.getEndOffset()) || 
          (cssLexerToken.getEndOffset() >= commentToken.getEndOffset())) {
        break;
      }
    }
  }

}
