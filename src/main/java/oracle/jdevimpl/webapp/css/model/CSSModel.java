package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import oracle.ide.model.TextNode;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSArb;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSImportRuleImpl;
import oracle.jdevimpl.webapp.model.css.dom.OCSSMediaRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;
import oracle.jdevimpl.webapp.model.css.dom.OCSSUnknownRule;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.OMediaList;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.DefaultDocumentHandler;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * CSSModel builds an in memory data model of a style sheet from the
 * parser's notifications and records the locations of its rules,
 * declarations and the exceptions reported while parsing.
 */
public class CSSModel extends DefaultDocumentHandler implements ErrorHandler {

    private TextNode _node;
    private ExtendedParser _parser;
    private OCSSStyleSheet _styleSheet;

    /**
     * Insertion-ordered, so rules come out in the order their end notifications arrived. Values
     * are (start, end). _objectLocations uses identity and stores (start, length), so distinct but
     * equal objects keep separate entries.
     */
    private Map<Object, Pair<Integer, Integer>> _ruleLocations =
        new LinkedHashMap<Object, Pair<Integer, Integer>>();
    private Map<Object, Pair<Integer, Integer>> _objectLocations =
        new IdentityHashMap<Object, Pair<Integer, Integer>>();
    /**
     * Each saveOffset push must be matched by one pop in saveLocation or savePrevLocation. Start
     * offsets of enclosing constructs, such as a media rule around its style rules, wait below
     * those of inner ones.
     */
    private Stack<Integer> _startLocations = new Stack<Integer>();

    private CSSModelDeclaration _styleDecl;
    private OCSSMediaRule _mediaRule;

    /**
     * Each value is a String for a prefix declared once, or a LinkedList of Strings in declaration
     * order once the prefix is redeclared.
     */
    private Hashtable _namespaceUriPrfxMap = new Hashtable();
    private List<CSSException> _exceptions = new LinkedList<CSSException>();
    private List<CSSParseException> _warnings = new ArrayList<CSSParseException>();
    private List<CSSParseException> _errors = new ArrayList<CSSParseException>();
    private List<CSSParseException> _fatalErrors = new ArrayList<CSSParseException>();

    private int _exceptionEndLine;
    private int _exceptionEndColumn;
    private int _exceptionTokenLength;
    /**
     * Set by property() just before it throws, so error() uses the recorded position and length.
     * It is reset as soon as error() consumes it.
     */
    private boolean _overrideException;

    /**
     * True inside font-face and page blocks. Imports, selectors and properties are ignored there.
     * The flag is a plain boolean, so a block's end clears it regardless of nesting.
     */
    private boolean _isUnsupportedRule;

    private static final String _NO_PREFIX = "NO_PREFIX";

    /**
     * Create a CSS Model instance from the specified TextNode and 
     * ExtendedParser.
     *
     * @param node the TextNode used by the parser.
     * @param parser the ExtendedParser used to create the model.
     * @param styleSheet the style sheet containing the style rules
     */
    public CSSModel(TextNode node, ExtendedParser parser,
                    OCSSStyleSheet styleSheet) {
        _node = node;
        _parser = parser;
        _styleSheet = styleSheet;
    }

    /**
     * Return the style sheet containing information about the CSS document
     */
    public OCSSStyleSheet getStyleSheet() {
        return _styleSheet;
    }

    /**
     * Returns the locations for the various rules in the document
     */
    public Map<Object, Pair<Integer, Integer>> getRuleLocations() {
        return _ruleLocations;
    }

    /**
     * Returns the location of the various objects in this document,
     * an object can be the style sheet, a rule, a declaration or an exception.
     */
    public Map<Object, Pair<Integer, Integer>> getObjectLocations() {
        return _objectLocations;
    }

    /**
     * Returns a list of exceptions generated while parsing the 
     * CSS document.
     *
     * @return a list of CSSException objects.
     */
    public List<CSSException> getExceptions() {
        return _exceptions;
    }

    public List<CSSParseException> getErrors() {
        return _errors;
    }

    public List<CSSParseException> getWarnings() {
        return _warnings;
    }

    public List<CSSParseException> getFatalErrors() {
        return _fatalErrors;
    }

    /**
     * Resolve the namespace URI for the specified prefix.
     * Note that this only works after the document has been parsed.
     *
     * @param prefix the prefix
     * @return the last namespace URI declared for the prefix, or null
     */
    public String getNamespaceUri(String prefix) {
        // Null and empty prefixes share one key, matching namespaceDeclaration.
        if (prefix == null || "".equals(prefix))
                prefix = _NO_PREFIX;
        Object uri = _namespaceUriPrfxMap.get(prefix);

        if (uri != null) {
            String val = null;

            if (uri instanceof String)
                val = (String)uri;
            else
                val = (String)((LinkedList)uri).getLast(); // get the last
            return val;
        }
        return null;
    }

    /**
     * Receive notification of the beginning of a stylesheet.
     */
    public void startDocument(InputSource source) {
        // Clears every collection except the start-offset stack, so one model can be reused for
        // another parse.
        _parser.getTokenizer().returnErrorToken(true);

        _objectLocations.clear();
        _ruleLocations.clear();
        _exceptions.clear();
        _errors.clear();
        _warnings.clear();
        _fatalErrors.clear();
        _namespaceUriPrfxMap.clear();

        // This start is popped by endDocument for the style sheet's own range.
        saveOffset(); // push start offset
    }

    /**
     * Receive notification of the end of a stylesheet.
     */
    public void endDocument(InputSource source) {
        int[] offsets = saveLocation();
        saveConstructOffsets(_styleSheet, offsets[0], offsets[1]);
    }

    /**
     * Receive notification of the end of an @import rule
     *
     * @param uri the @import uri.
     * @param media the list of media types for the @import rule
     * @param defaultNsURI the default namespace URI
     */
    public void importStyle(String uri, SACMediaList media,
                            String defaultNsURI) {
        // Returns before any push, so the offset stack stays balanced for ignored imports.
        if (_isUnsupportedRule)
            return;

        OCSSImportRule cssRule = new OCSSImportRuleImpl(_styleSheet, uri);
        OMediaList mediaList = new OMediaList(getCSSVersion(), media);
        cssRule.setMedia(mediaList.getMediaText());

        if (_mediaRule != null)
            _mediaRule.addRule(cssRule);
        else
            _styleSheet.addRule(cssRule);

        // now we can set the offsets
        saveOffset();
        // Pushed and popped at once: the start is the previous token position and the end is the
        // current position minus one.
        int[] offsets = saveLocation();
        saveConstructOffsets(cssRule, offsets[0], offsets[1]);
    }

    /**
     * Receive notification of the beginning of an @media rule
     *
     * @param media the list of media types for the @media rule
     */
    public void startMedia(SACMediaList media) throws CSSException {
        OMediaList mediaList = new OMediaList(getCSSVersion(), media);
        // Until endMedia, style rules and imports go into this media rule instead of the style
        // sheet.
        _mediaRule = new OCSSMediaRule(_styleSheet, mediaList);

        saveOffset(); // push start offset
    }

    /**
     * Receive notification of the end of an @media rule
     *
     * @param media the list of media types for the @media rule
     */
    public void endMedia(SACMediaList media) throws CSSException {
        // The media rule is added only at its end, after its children, so it takes its place in
        // the sheet then.
        _styleSheet.addRule(_mediaRule);

        // The end is the previous token position, with no minus one, unlike saveLocation.
        int[] offsets = savePrevLocation();
        saveConstructOffsets(_mediaRule, offsets[0], offsets[1]);

        _mediaRule = null;
    }

    /**
     * Receive notification of the beginning of a rule.
     *
     * @param selectors the selector list for the rule.
     */
    public void startSelector(SelectorList selectors) {
        // at this point we are creating a Declaration on the CSSStyleRule
        if (_isUnsupportedRule)
            return;

        saveOffset(); // push start offset

        // Offsets stay -1 until endSelector sets them to the rule's range.
        _styleDecl = new CSSModelDeclaration(_node, -1, -1);
        _styleDecl.setLoading(true);
    }

    /**
     * Receive notification of the end of a rule.
     *
     * @param selectors the selector list for the rule.
     */
    public void endSelector(SelectorList selectors) {
        if (_isUnsupportedRule)
            return;

        int size= selectors.getLength();
        ArrayList<Selector> contentSelectors = new ArrayList<Selector>(size);
        for (int i = 0; i < size; i++) {
            contentSelectors.add(selectors.item(i));
        }

        OCSSStyleRule rule = new OCSSStyleRule(_styleSheet, contentSelectors,
                                               _styleDecl);

        if (_mediaRule != null)
            _mediaRule.addRule(rule);
        else
            _styleSheet.addRule(rule);

        int[] offsets = savePrevLocation();
        saveConstructOffsets(rule, offsets[0], offsets[1]);

        // The declaration block gets the same range as the whole style rule.
        _styleDecl.setStartOffset(offsets[0]);
        _styleDecl.setEndOffset(offsets[1]);
        _styleDecl.setLoading(false);
        _styleDecl = null;
    }

    /**
     * Receive notification of a declaration.
     *
     * @param name the name of the individual property in the declaration.
     * @param value the value of the property in the declaration.
     * @param important the important flag for the declaration. 
     */
    public void property(String name, LexicalUnit value, boolean important) {
        if (_isUnsupportedRule)
            return;

        // get the editing metadata for the node
        CSSMetadata cssMetadata = null;
        if (_node instanceof CSSSourceNode)
            cssMetadata = 
                ((CSSSourceNode)_node).getCSSMetadata();
        else
            cssMetadata = CSSOptions.getOptions().getEditingMetadata();

        Property property = cssMetadata.getPropertyFromName(name);
        // For an unknown property, the previous token position and the name length are recorded,
        // and the exception is thrown so error() reports exactly the name.
        if (property == null) {
            _exceptionEndLine = _parser.getPrevLine();
            _exceptionEndColumn = _parser.getPrevColumn();
            _exceptionTokenLength = name.length();
            _overrideException = true;
            throw new CSSException(CSSArb.format(CSSArb.UNKNOWN_PROPERTY,
                                                 name));
        }

        OCSSValue propertyValue = null;
        try {
            propertyValue = property.parseValue(value, cssMetadata);
        } catch (CSSException cssException) {
            _exceptionEndLine = _parser.getLine();
            _exceptionEndColumn = _parser.getColumn();
            // The length spans from the previous token to the current position; e.g. offsets 120
            // and 112 give 8.
            _exceptionTokenLength = getOffset(_exceptionEndLine,
                                                  _exceptionEndColumn) -
                getOffset(_parser.getPrevLine(), _parser.getPrevColumn());
            _overrideException = true;
            throw cssException;
        }

        // Pushed and popped at once, so the declaration runs from the previous token to the
        // current position minus one.
        saveOffset(); // push start offset
        int[] offsets = saveLocation();

        // create the Declaration (property)
        PropertyDecl propDecl =
            _styleDecl.createDeclaration(property, propertyValue, offsets[0],
                                         offsets[1]);
        _styleDecl.addDecl(propDecl);
        saveConstructOffsets(propDecl, offsets[0], offsets[1]);
    }

    /**
     * Receive notification of a namespace declaration.
     *
     * @param prefix the placeholder representing the namespace. 
     * @param uri the target namespace.
     */
    public void namespaceDeclaration(String prefix, String uri) {
        if (prefix == null || "".equals(prefix))
            prefix = _NO_PREFIX;
        Object prevUri = _namespaceUriPrfxMap.get(prefix);
        if (prevUri == null)
            _namespaceUriPrfxMap.put(prefix, uri);
        else if (prevUri instanceof String) {
            // On the second declaration of a prefix, the String becomes a list in declaration
            // order, so getLast returns the newest URI.
            LinkedList list = new LinkedList();
            _namespaceUriPrfxMap.put(prefix, list);
            list.addLast(prevUri);
            list.addLast(uri);
        } else { // previous is a LinkedList
            LinkedList list = (LinkedList)prevUri;
            list.addLast(uri);
        }
    }

    /**
     * The unknown rule is recorded in the location maps but never added to the style sheet or
     * media rule.
     */
    public void ignorableAtRule(String atRule) throws CSSException {
        OCSSUnknownRule rule = new OCSSUnknownRule(_styleSheet, atRule);
        saveOffset(); // push start offset
        int[] offsets = saveLocation();
        saveConstructOffsets(rule, offsets[0], offsets[1]);
    }

    /**
     * Report the start of a font-face block
     */
    public void startFontFace() {
        _isUnsupportedRule = true;
    }

    /**
     * Report the end of a font-face block
     */
    public void endFontFace() {
        _isUnsupportedRule = false;
    }

    /**
     * Receive notification of the start of a @page rule
     */
    public void startPage(java.lang.String name,
                          java.lang.String pseudo_page) {
        _isUnsupportedRule = true;
    }

    /**
     * Receive notification of the end of a @page rule
     */
    public void endPage(java.lang.String name,
                        java.lang.String pseudo_page) {
        _isUnsupportedRule = false;
    }

    /**
     * An error occured with the specified exception.
     *
     * @param cssParseException the error exception
     * @throws CSSException
     */
    public void error(CSSParseException cssParseException) throws CSSException {
        String token = _parser.getTokenizer().getStringValue();
        // With no token text, errors use length 1 while warnings and fatal errors use 0.
        int tokenLength = ((token == null) ? 1 : token.length());

        if (_overrideException) {
            cssParseException =
                    new CSSParseException(cssParseException.getMessage(),
                                          cssParseException.getURI(),
                                          _exceptionEndLine,
                                          _exceptionEndColumn,
                                          cssParseException.getException());
            tokenLength = _exceptionTokenLength;
            _overrideException = false;
        }

        int endOffset = getOffset(cssParseException.getLineNumber(),
                                      cssParseException.getColumnNumber());
        // Start is end minus length; an error at offset 50 on a 4-character token gives start 46.
        int startOffset = endOffset - tokenLength;

        CSSException exception = cssParseException;
        // A wrapped CSSException becomes the location key and the entry in _exceptions, while
        // _errors keeps the wrapper.
        if (cssParseException.getException() instanceof CSSException)
            exception = (CSSException)cssParseException.getException();

        // Stores (start, length), like the other _objectLocations entries.
        _objectLocations.put(exception, new Pair<Integer,Integer>(startOffset, tokenLength));
        _exceptions.add(exception);
        _errors.add(cssParseException);
    }

    /**
     * A warning occured with the specified exception.
     *
     * @param cssParseException the warning exception
     * @throws CSSException
     */
    public void warning(CSSParseException cssParseException) throws CSSException {
        String token = _parser.getTokenizer().getStringValue();
        int tokenLength = ((token == null) ? 0 : token.length());

        int line = cssParseException.getLineNumber();
        int col = cssParseException.getColumnNumber();

        int offset = getOffset(line, col);
        _objectLocations.put(cssParseException,
                             new Pair<Integer,Integer>(offset - tokenLength, tokenLength));
        _exceptions.add(cssParseException);
        _warnings.add(cssParseException);
    }

    /**
     * A fatal error occured with the specified exception.
     *
     * @param cssParseException the fatal error exception
     * @throws CSSException
     */
    public void fatalError(CSSParseException cssParseException) throws CSSException {
        String token = _parser.getTokenizer().getStringValue();
        int tokenLength = ((token == null) ? 0 : token.length());

        int line = cssParseException.getLineNumber();
        int col = cssParseException.getColumnNumber();
       
        int offset = getOffset(line, col);
        _objectLocations.put(cssParseException,
                             new Pair<Integer,Integer>(offset - tokenLength, tokenLength));
        _exceptions.add(cssParseException);
        _fatalErrors.add(cssParseException);
    }

    private int saveOffset() {
        int startLine = _parser.getPrevLine();
        int startCol = _parser.getPrevColumn();
        int startOffset = getOffset(startLine, startCol);
        _startLocations.push(startOffset);
        return startOffset;
    }

    private int[] saveLocation() {
        int startOffset = _startLocations.pop();
        int line = _parser.getLine();
        int col = _parser.getColumn();
        // The current position is one past the construct, so one is subtracted to make the end
        // inclusive.
        int endOffset = getOffset(line, col) - 1;
        return new int[] { startOffset, endOffset };
    }

    private int[] savePrevLocation() {
        int startOffset = _startLocations.pop();
        int line = _parser.getPrevLine();
        int col = _parser.getPrevColumn();
        int endOffset = getOffset(line, col);
        return new int[] { startOffset, endOffset };
    }

    private void saveConstructOffsets(Object construct, int startOffset,
                                      int endOffset) {
        if (construct instanceof OCSSRule)
            _ruleLocations.put(construct, new Pair<Integer,Integer>(startOffset, endOffset));
        // _ruleLocations keeps (start, end) while _objectLocations keeps (start, length); start 10
        // and end 25 give (10, 25) and (10, 15).
        _objectLocations.put(construct,
                             new Pair<Integer,Integer>(startOffset, endOffset - startOffset));
    }

    /**
     * Line and column are 1-based. A line below 1 maps to 0 and a line past the last maps to the
     * buffer length. If line 3 starts at offset 40, column 5 gives 44.
     */
    private int getOffset(int line, int column) {
        TextBuffer buffer = _node.acquireTextBuffer();
        try {
            if (line - 1 < 0) {
                return 0;
            }
            LineMap lineMap = buffer.getLineMap();
            if (line - 1 >= lineMap.getLineCount()) {
                return buffer.getLength();
            }
            return lineMap.getLineStartOffset(line - 1) + column - 1;
        } finally {
            _node.releaseTextBuffer();
        }
    }

    // returns the namespace of the CSS metadata used for the node
    private String getCSSVersion() {
        CSSMetadata cssMetadata = null;
        if (_node instanceof CSSSourceNode)
            cssMetadata = 
                ((CSSSourceNode)_node).getCSSMetadata();
        else
            cssMetadata = CSSOptions.getOptions().getEditingMetadata();
        return cssMetadata.getNamespace();
    }
}
