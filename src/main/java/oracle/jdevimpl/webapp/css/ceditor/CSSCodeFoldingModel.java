/*
 * Supplies code folding for a CSS source node by parsing its text into a stylesheet of rules and
 * recording the start and end character offsets of each rule, plus tooltip text for style rules.
 * getRoot builds this on first use through getStyleSheet and caches it until invalidateModel
 * clears it together with the offsets, tooltips and collapse state. ModelBuilder, the parser's
 * callback handler, pushes a start offset when a construct begins and pops it when the construct
 * ends to store its range. The query methods then read these maps, and collapse state is kept as a
 * set of rules.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Stack;

import oracle.ide.util.Assert;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingModelListener;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.dom.DefaultOCSSStyleDeclaration;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRuleImpl;
import oracle.jdevimpl.webapp.model.css.dom.OCSSMediaRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;
import oracle.jdevimpl.webapp.model.css.dom.OMediaList;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.DefaultDocumentHandler;
import oracle.jdevimpl.webapp.parser.css.ParsingUtil;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Builds folding model for CSS code editor.
 *
 * The style sheet is parsed with an extended parser and a document handler
 * that records the text location of each rule.
 *  
 */
public class CSSCodeFoldingModel implements CodeFoldingModel
{
  /**
   * Nothing is parsed here; the parse happens on the first getRoot call.
   */
  CSSCodeFoldingModel(CSSSourceNode node)
  {
    m_Node = node;
  }


  /**
   * Drops the cached stylesheet and every map keyed by its rules, so the next getRoot reparses.
   * Collapse state is cleared too, because a new parse creates new rule objects.
   */
  void invalidateModel()
  {
    m_StyleSheet = null;
    m_RuleLocations.clear();
    m_CollapsedNodes.clear();
    m_RuleTooltips.clear();
  }


  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#readLock()
   */
  public void readLock()
  {
    // The node's hold on the buffer is released right after locking, but the read lock itself
    // stays on the buffer until readUnlock takes it off.
    m_Node.acquireTextBuffer().readLock();
    m_Node.releaseTextBuffer();
  }
  
  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#readUnlock()
   */
  public void readUnlock()
  {
    m_Node.acquireTextBuffer().readUnlock();
    m_Node.releaseTextBuffer();
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getRoot()
   */
  public Object getRoot()
  {
    return getStyleSheet();
  }
  
  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getParent(java.lang.Object)
   */
  public Object getParent(Object block)
  {
    OCSSRule rule = requireCSSRuleParam(block);
    if (rule == null) return null;

    // A rule with a parent rule reports that rule; otherwise it reports the owning stylesheet.
    if (rule.getParentRule() != null)
      return rule.getParentRule();
    return rule.getParentStyleSheet();
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getChildren(java.lang.Object)
   */
  public Iterator getChildren(Object block)
  {
    // Only the stylesheet and media rules have children; style and import rules are leaves and get
    // an empty iterator.
    if (block instanceof OCSSStyleSheet)
    {
      OCSSStyleSheet styleSheet = (OCSSStyleSheet) block;
      return styleSheet.getRules().iterator();
    }
    if (block instanceof OCSSRule)
    {
      OCSSRule rule = (OCSSRule) block;
      if (rule.getType() == CSSRule.MEDIA_RULE)
      {
        OCSSMediaRule mediaRule = (OCSSMediaRule) rule;
        return mediaRule.getRules().iterator();
      }
    }
    return Collections.EMPTY_LIST.iterator();
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getSmallestEnclosingBlock(int)
   */
  public Object getSmallestEnclosingBlock(int offset)
  {
    // getRoot forces the parse, so m_RuleLocations is filled before the scan. If no rule contains
    // the offset, the root is returned.
    Object block = getRoot();
    int blockStart = 0;
    int offsets[] = new int[2];

    // Keeps the containing block with the latest start. For example, with rules at [0,50] and
    // [10,20], offset 15 picks the second; offset 30 picks the first. Keys that are not OCSSRule
    // instances give -1 and are skipped.
    for (Object currBlock : m_RuleLocations.keySet())
    {
      getTextOffsets(currBlock, offsets);
      if (offsets[0] != -1 &&
          offsets[0] <= offset && offsets[1] >= offset &&
          offsets[0] >= blockStart)
      {
          blockStart = offsets[0];
          block = currBlock;
      }
    }
    return block;    
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getFirstBlockAtLine(int)
   */
  public Object getFirstBlockAtLine(int line)
  {
    TextBuffer buffer = m_Node.acquireTextBuffer();
    // LineMap lines are zero-based (getOffset subtracts one from the parser's lines), so line is
    // passed as is.
    int offset = buffer.getLineMap().getLineStartOffset(line);
    m_Node.releaseTextBuffer();
    return getSmallestEnclosingBlock(offset);
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getCollapsedBlocks()
   */
  public Object[] getCollapsedBlocks()
  {
    // LinkedHashSet keeps insertion order, so blocks come back in the order they were collapsed.
    return m_CollapsedNodes.toArray();
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getTextOffsets(java.lang.Object, int[])
   */
  public int[] getTextOffsets(Object block, int[] offsets)
  {
    if (offsets == null )
      offsets = new int[2];

    // Reset first so that blocks which are not rules report -1 for both offsets. The caller's
    // array is reused when given.
    offsets[1] = -1;
    offsets[0] = -1;

    OCSSRule rule = requireCSSRuleParam(block);
    if (rule == null) return offsets;


    Pair<Integer, Integer> ruleOffsets =
      m_RuleLocations.get(rule);

    offsets[0] = ruleOffsets.first;
    offsets[1] = ruleOffsets.second;

    return offsets;
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#isExpanded(java.lang.Object)
   */
  public boolean isExpanded(Object block)
  {
    // Only rules are ever added to the set, so the stylesheet and other objects always count as
    // expanded.
    return !m_CollapsedNodes.contains(block);
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#setExpanded(java.lang.Object, boolean)
   */
  public void setExpanded(Object block, boolean isExpanded)
  {
    // Blocks that are not rules are ignored and cannot be collapsed.
    OCSSRule rule = requireCSSRuleParam(block);
    if (rule == null) return;

    if (isExpanded)
      m_CollapsedNodes.remove(rule);
    else
      m_CollapsedNodes.add(rule);
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getToolTipText(java.lang.Object)
   */
  public String getToolTipText(Object block)
  {
    OCSSRule rule = requireCSSRuleParam(block);
    if (rule == null) return null;

    // Tooltips are stored only in endSelector, so media and import rules return null.
    return m_RuleTooltips.get(rule);
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#getAbbreviatedText(java.lang.Object)
   */
  public String getAbbreviatedText(Object block)
  {
    OCSSRule rule = requireCSSRuleParam(block);
    if (rule == null) return null;

    if (rule.getType() == CSSRule.STYLE_RULE)
    {
      CSSStyleRule styleRule = (CSSStyleRule)rule;
      // For example, selectors "h1, h2" give "h1, h2{...}".
      return styleRule.getSelectorText() + "{...}";
    }

    if (rule.getType() == CSSRule.MEDIA_RULE)
    {
      CSSMediaRule mediaRule = (CSSMediaRule)rule;
      return mediaRule.getMedia().getMediaText()+"{...}";
    }

    // Import rules and any other type get no abbreviated text.
    return null;
  }

  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#addCodeFoldingModelListener(oracle.javatools.editor.folding.CodeFoldingModelListener)
   */
  public void addCodeFoldingModelListener(CodeFoldingModelListener listener)
  {
  }
  
  /**
   * @see oracle.javatools.editor.folding.CodeFoldingModel#removeCodeFoldingModelListener(oracle.javatools.editor.folding.CodeFoldingModelListener)
   */
  public void removeCodeFoldingModelListener(CodeFoldingModelListener listener)
  {
  }


  /**
   * Builds the stylesheet and offset maps once and returns the cached sheet until invalidateModel
   * is called.
   */
  private OCSSStyleSheet getStyleSheet()
  {
    if (m_StyleSheet != null) return m_StyleSheet;

    String cssVersion = getCSSVersion();
    // Assigned before parsing because the ModelBuilder callbacks add rules to this field.
    m_StyleSheet = new OCSSStyleSheet(m_Node.getShortLabel(),
                                      cssVersion, m_Node.getURL());
    InputSource source = null;
    try
    {
      source = getInputSource();
        
      // Kept in a field because ModelBuilder reads line and column positions from it during the
      // parse.
      m_Parser = CSSParserFactory.getFactory().makeExtendedParser();
      ParsingUtil.setupExtendedParser(m_Parser, cssVersion, "http://www.oracle.com/ns/jdev/unknown");

      ModelBuilder modelBuilder = new ModelBuilder();
      m_Parser.setDocumentHandler(modelBuilder);
      m_Parser.parseStyleSheet(source);      
    }
    catch (Exception ioe)
    {
      // On failure the partly built sheet stays cached and is returned; there is no reparse until
      // invalidateModel.
      Assert.printStackTrace(ioe);
      return m_StyleSheet;
    }
    finally
    {
          try
          {
            // Closes the reader obtained from the node in getInputSource.
            if (source != null)
              source.getCharacterStream().close();
          }
          catch (IOException ioe)
          {
            Assert.printStackTrace(ioe);
          }
    }
        
    return m_StyleSheet;
  }

  private InputSource getInputSource() throws IOException
  {
      InputSource source = new InputSource();
      source.setURI(m_Node.getURL().toExternalForm());
      source.setCharacterStream(m_Node.getReader());
      return source;
  }


  private int getOffset(int line, int column)
  {
    TextBuffer buffer = m_Node.acquireTextBuffer();
    try
    {
      if (line-1 < 0)
        return 0;
    
      LineMap lineMap = buffer.getLineMap();
      if (line-1 >= lineMap.getLineCount())
        return buffer.getLength();
    
      return buffer.getLineMap().getLineStartOffset(line-1) + column - 1;
    }
    finally
    {
      m_Node.releaseTextBuffer();
    }
  }

  // ---------------------------------------------
  // Document handler that records rule locations
  // ---------------------------------------------
  private class ModelBuilder extends DefaultDocumentHandler
  {
    public void startDocument(InputSource source)
    {
      m_Parser.getTokenizer().returnErrorToken(true);
      m_RuleLocations.clear();

      // Parsing starts at the beginning of the document.
      m_Parser.setStartOffset(0,0);
      // Pushes the document's start; endDocument pops it last to record the whole sheet's range.
      saveOffset();
    }
    
    public void endDocument(InputSource source)
    {
      // Ends at one character before the parser's current position.
      saveLocation(m_StyleSheet);
    }

    public void namespaceDeclaration(String prefix, String uri)
    {
    }

    public void importStyle(String uri, SACMediaList media, String defaultNsURI)
    {
        // Skipped inside @font-face or @page, so nothing is pushed or added there.
        if (inUnsupportedRule) return;
        
        OCSSImportRule cssRule = new OCSSImportRuleImpl(m_StyleSheet, uri);
        OMediaList mediaList = new OMediaList(getCSSVersion(), media);
        cssRule.setMedia(mediaList.getMediaText());
        if (mediaRule != null)
          mediaRule.addRule(cssRule);
        else
          m_StyleSheet.addRule(cssRule);
        
        // Push and pop happen back to back: the range runs from the previous token's position to
        // one character before the current one.
        saveOffset();
        saveLocation(cssRule);
    }

    public void ignorableAtRule(String atRule)
      throws CSSException
    {
    }

    public void startMedia(SACMediaList media)
        throws CSSException
    {
        OMediaList mediaList = new OMediaList(getCSSVersion(), media);
        // A single field, so only one media rule is open at a time; imports and style rules parsed
        // while it is set are added to it instead of the sheet.
        mediaRule = new OCSSMediaRule(m_StyleSheet, mediaList);
        saveOffset();
    }

    public void endMedia(SACMediaList media)
        throws CSSException
    {
      // Added after its children. The pop takes the start pushed in startMedia, because each
      // nested selector has already pushed and popped its own.
      m_StyleSheet.addRule(mediaRule);
      savePrevLocation(mediaRule);
      mediaRule = null;
    }
    
    public void startFontFace()
    {
        // Selectors and imports inside this block are ignored until endFontFace clears the flag.
        inUnsupportedRule = true;
    }
    
    public void endFontFace()
    {
        inUnsupportedRule = false;
    }

    public void startPage(String name,
                          String pseudo_page)
    {
        inUnsupportedRule = true;
    }
    
    public void endPage(String name,
                        String pseudo_page)
    {
      inUnsupportedRule = false;
    }

    public void startSelector(SelectorList selectors)
    {
      // startSelector and endSelector skip together, so the stack stays balanced inside
      // unsupported rules.
      if (inUnsupportedRule) return;

      saveOffset();
      styleDecl = new DefaultOCSSStyleDeclaration(getCSSVersion());
      styleDecl.setLoading(true);
    }
    
    public void endSelector(SelectorList selectors)
    {
        if (inUnsupportedRule) return;

        int size = selectors.getLength();
        ArrayList<Selector> contentSelectors = new ArrayList<Selector>(size);
        for (int i=0; i < size; i++)
        {
            Selector currSel = selectors.item(i);
            contentSelectors.add(currSel);
        }
    
        OCSSStyleRule rule= new OCSSStyleRule(m_StyleSheet,contentSelectors,styleDecl);
        if (mediaRule != null)
          mediaRule.addRule(rule);
        else
          m_StyleSheet.addRule(rule);

        // Ends at the parser's previous position, which is taken as the end of the rule.
        savePrevLocation(rule);
      
        int[] offsets = getTextOffsets(rule, null);
        int start = offsets[0];
        int length = offsets[1] - start;

        String tooltip = "";
        // The tooltip is the rule's source text. For example, start 10 and end 25 read 15
        // characters from offset 10; when the offsets are missing, the tooltip stays empty.
        if (start != -1 && length >= 0)
        {
          TextBuffer buffer = m_Node.acquireTextBuffer();
          tooltip = buffer.getString(start, length);
          m_Node.releaseTextBuffer();
        }
        m_RuleTooltips.put(rule, tooltip);            
    }

    public void property(String name, LexicalUnit value, boolean important)
    {
    }

    private void saveOffset()
    {
      // The previous position is used so that the start falls on the token that began the
      // construct.
      int startLine = m_Parser.getPrevLine();
      int startCol = m_Parser.getPrevColumn();
      int startOffset = getOffset(startLine, startCol);
      startLocations.push(startOffset);
    }

    private void saveLocation(Object construct)
    {
      int startOffset = startLocations.pop();

      int line = m_Parser.getLine();
      int col = m_Parser.getColumn();
      // One is subtracted so the end stops before the current position.
      int endOffset = getOffset(line, col) - 1;
    
      m_RuleLocations.put(construct, new Pair(startOffset, endOffset));
    }

    private void savePrevLocation(Object construct)
    {
      int startOffset = startLocations.pop();

      int line = m_Parser.getPrevLine();
      int col = m_Parser.getPrevColumn();
      int endOffset = getOffset(line, col);

      m_RuleLocations.put(construct, new Pair(startOffset, endOffset));
    }
    
    /**
     * Start offsets of constructs not yet closed; each save*Location pops the start pushed for its
     * construct.
     */
    Stack<Integer> startLocations = new Stack<Integer>();
    private OCSSMediaRule mediaRule = null;
    private DefaultOCSSStyleDeclaration styleDecl = null;

    private boolean inUnsupportedRule = false;
  }


  private static String getCSSVersion()
  {
    // The namespace of the editing metadata from the global CSS options serves as the CSS version
    // string.
    return CSSOptions.getOptions().getEditingMetadata().getNamespace();
  }

 private static OCSSRule requireCSSRuleParam(Object block)
  {
  // Returns null for anything that is not a rule; callers treat that as "no folding data".
  if (block instanceof OCSSRule == false)
    return null;

  return (OCSSRule)block;
  }


  private CSSSourceNode m_Node;
  private ExtendedParser m_Parser;
  private OCSSStyleSheet m_StyleSheet;
  /**
   * Start and end offsets per construct, including the stylesheet itself from endDocument.
   */
  private final Map<Object, Pair<Integer, Integer>> m_RuleLocations =
    new HashMap<Object, Pair<Integer, Integer>>();
  private final Map<Object, String> m_RuleTooltips =
    new HashMap<Object, String>();

  /**
   * Rules the user has collapsed.
   */
  private final LinkedHashSet<OCSSRule> m_CollapsedNodes =
    new LinkedHashSet<OCSSRule>();
}
