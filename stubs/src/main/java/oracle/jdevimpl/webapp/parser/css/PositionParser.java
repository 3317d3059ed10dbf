/*
 * Stand-in for the outside SAC parser with positions: the cssparser CSS 3 parser, telling where
 * each reported construct is, catching a handler's CSSException as an error, and cancellable.
 */
package oracle.jdevimpl.webapp.parser.css;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.steadystate.css.parser.CharStream;
import com.steadystate.css.parser.SACParserCSS3;
import com.steadystate.css.parser.Token;
import com.steadystate.css.parser.TokenMgrError;

import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;

class PositionParser extends SACParserCSS3 implements ExtendedParser, ExtendedParser.Tokenizer {

    private int _prevLine = 1;
    private int _prevColumn = 1;
    private int _startLine;
    private int _startColumn;
    private volatile boolean _cancelled;
    private boolean _returnErrorToken;
    private String _errorToken;
    private CharStream _stream;
    private String _unlexed;

    /** Hands the parser's errors on, placed just past the token they are at. */
    private final ErrorHandler _errors = new ErrorHandler() {
        public void warning(CSSParseException e) {
            ErrorHandler handler = PositionParser.super.getErrorHandler();
            if (handler != null)
                handler.warning(atToken(e));
        }
        public void error(CSSParseException e) {
            ErrorHandler handler = PositionParser.super.getErrorHandler();
            if (handler != null)
                handler.error(atToken(e));
        }
        public void fatalError(CSSParseException e) {
            ErrorHandler handler = PositionParser.super.getErrorHandler();
            if (handler != null)
                handler.fatalError(atToken(e));
        }
    };

    protected ErrorHandler getErrorHandler() {
        return _errors;
    }

    private CSSParseException atToken(CSSParseException e) {
        int line = e.getLineNumber();
        int column = e.getColumnNumber();
        _errorToken = _returnErrorToken ? _unlexed : null;
        _unlexed = null;
        for (Token t = token; t != null; t = t.next) {
            if (t.beginLine == line && t.beginColumn == column) {
                _errorToken = _returnErrorToken ? t.image : null;
                line = t.endLine;
                column = t.endColumn + 1;
                break;
            }
        }
        return new CSSParseException(e.getMessage(), e.getURI(), line + _startLine, shift(line, column),
                                     e.getException());
    }

    public void ReInit(CharStream stream) {
        _stream = stream;
        super.ReInit(stream);
    }

    /**
     * A lexical error (e.g. a comment left open) is placed where the lexer stopped; its token is the
     * text the lexer read since the last token.
     */
    protected CSSParseException toCSSParseException(TokenMgrError e) {
        _unlexed = _stream.GetImage();
        CSSParseException parseException = super.toCSSParseException(e);
        Matcher at = Pattern.compile("line (\\d+), column (\\d+)").matcher(String.valueOf(e.getMessage()));
        if (!at.find())
            return parseException;
        return new CSSParseException(parseException.getMessage(), parseException.getURI(),
                                     Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)));
    }

    private int shift(int line, int column) {
        return line == 1 ? column + _startColumn : column;
    }

    public int getPrevLine() {
        return _prevLine + _startLine;
    }

    public int getPrevColumn() {
        return shift(_prevLine, _prevColumn);
    }

    /** The last token read, the parser's look-ahead included. */
    private Token lastRead() {
        Token t = token;
        while (t.next != null)
            t = t.next;
        return t;
    }

    public int getLine() {
        return lastRead().endLine + _startLine;
    }

    public int getColumn() {
        Token t = lastRead();
        return shift(t.endLine, t.endColumn + 1);
    }

    public void setStartOffset(int column, int line) {
        _startColumn = column;
        _startLine = line;
    }

    public void setCancelled(boolean cancelled) {
        _cancelled = cancelled;
    }

    public Tokenizer getTokenizer() {
        return this;
    }

    public void returnErrorToken(boolean returnErrorToken) {
        _returnErrorToken = returnErrorToken;
    }

    public String getStringValue() {
        return _errorToken;
    }

    private void checkCancelled() {
        if (_cancelled)
            throw new CancellationException("CSS parse cancelled");
    }

    private void at(int line, int column) {
        checkCancelled();
        _prevLine = line;
        _prevColumn = column;
    }

    private void at(Locator locator) {
        at(locator.getLineNumber(), locator.getColumnNumber());
    }

    /** At the token just read, the '}' of a block's end. */
    private void atToken() {
        at(token.beginLine, token.beginColumn);
    }

    protected void handleStartDocument() {
        at(1, 1);
        super.handleStartDocument();
    }

    /** The document's end is handed on once the parse's errors, lexical ones included, are reported. */
    protected void handleEndDocument() {
        checkCancelled();
    }

    public void parseStyleSheet(InputSource source) throws IOException {
        super.parseStyleSheet(source);
        super.handleEndDocument();
    }

    /** cssparser has no @namespace grammar: its text comes here, and is handed on as a namespace. */
    private static final Pattern NAMESPACE =
        Pattern.compile("@namespace\\s+(?:([\\w-]+)\\s+)?(?:url\\(\\s*)?[\"']?([^\"')\\s;]*)", Pattern.CASE_INSENSITIVE);

    protected void handleIgnorableAtRule(String atRule, Locator locator) {
        at(locator);
        Matcher namespace = NAMESPACE.matcher(atRule);
        if (namespace.lookingAt() && getDocumentHandler() != null)
            getDocumentHandler().namespaceDeclaration(namespace.group(1), namespace.group(2));
        else
            super.handleIgnorableAtRule(atRule, locator);
    }

    protected void handleImportStyle(String uri, SACMediaList media, String defaultNamespaceURI,
                                     Locator locator) {
        at(locator);
        super.handleImportStyle(uri, media, defaultNamespaceURI, locator);
    }

    protected void handleStartMedia(SACMediaList media, Locator locator) {
        at(locator);
        super.handleStartMedia(media, locator);
    }

    protected void handleEndMedia(SACMediaList media) {
        atToken();
        super.handleEndMedia(media);
    }

    protected void handleStartPage(String name, String pseudoPage, Locator locator) {
        at(locator);
        super.handleStartPage(name, pseudoPage, locator);
    }

    protected void handleEndPage(String name, String pseudoPage) {
        atToken();
        super.handleEndPage(name, pseudoPage);
    }

    protected void handleStartFontFace(Locator locator) {
        at(locator);
        super.handleStartFontFace(locator);
    }

    protected void handleEndFontFace() {
        atToken();
        super.handleEndFontFace();
    }

    protected void handleStartSelector(SelectorList selectors, Locator locator) {
        at(locator);
        super.handleStartSelector(selectors, locator);
    }

    /**
     * Just past the rule's '}', so the rule's range ends there; on the '}' when nothing follows. A
     * lexical error in what follows is thrown once the rule is reported.
     */
    protected void handleEndSelector(SelectorList selectors) {
        TokenMgrError lexical = null;
        boolean last;
        try {
            last = getToken(1).kind == EOF;
        } catch (TokenMgrError e) {
            lexical = e;
            last = true;
        }
        if (last)
            atToken();
        else
            at(token.endLine, token.endColumn + 1);
        super.handleEndSelector(selectors);
        if (lexical != null)
            throw lexical;
    }

    /** A CSSException of the handler is reported as an error, and parsing goes on. */
    protected void handleProperty(String name, LexicalUnit value, boolean important, Locator locator) {
        at(locator.getLineNumber(), locator.getColumnNumber() + name.length());
        try {
            super.handleProperty(name, value, important, locator);
        } catch (CSSException e) {
            _errorToken = null;
            ErrorHandler handler = super.getErrorHandler();
            if (handler != null)
                handler.error(new CSSParseException(e.getMessage(), locator.getURI(), getLine(), getColumn(), e));
        }
    }
}
