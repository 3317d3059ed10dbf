/* Stand-in for the host's CSS lexers: scans CSS statements (at-rules, rule sets, comments) of a text buffer. */
package oracle.javatools.parser.css;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.LexerToken;

/**
 * The statement lexer, and the scanner its subclasses share; each subclass lexes one context.
 * Token codes: 0 end, -1 other char, 1 '{', 2 '}', 4 '+', 5 '=', 6 ',', 7 '.', 8 ';', 9 '>', 10 '/',
 * 11 '[', 12 ']', 13 '*', 14 '(', 15 ')', 16 ':', 17 white space, 18 comment, 20 name after ':' or
 * at-rule value, 21 value name, 22 string, 23 number, 24 url(), 27 hash, 28 @import, 29 other at-rule,
 * 30 @charset, 31 @page, 32 @media, 33 @font-face, 51 import/namespace URI, 55 @namespace, 56 '|',
 * 60 '~', 61 '^', 62 '$', 100 rule set, 101 block, 201 media name, 202 selector name,
 * 203 property name, 206 functional pseudo "name(", 299 declaration block.
 * Here 28 to 33 and 55 cover the whole statement (through ';' or its block), and 100 runs from the
 * selector through the block, or up to an unmatched '}', a comment end or the end of the text.
 */
public class CSSLexer
{
    private static final String PUNCTUATION = "{}+,.;>/[]*():|~^$=";
    private static final int[] PUNCTUATION_TOKENS = {1, 2, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 56, 60, 61, 62, 5};

    private ReadTextBuffer _buffer;
    protected int _pos;
    protected int _end;
    // context state of the subclasses, cleared by setPosition
    protected boolean _afterColon;
    protected boolean _inValue;
    protected boolean _uriDone;

    public void setTextBuffer(ReadTextBuffer buffer)
    {
        _buffer = buffer;
        setPosition(0);
    }

    public ReadTextBuffer getTextBuffer()
    {
        return _buffer;
    }

    public void setPosition(int offset)
    {
        _pos = Math.max(offset, 0);
        _afterColon = false;
        _inValue = false;
        _uriDone = false;
    }

    public LexerToken createLexerToken()
    {
        return new LexerToken();
    }

    /**
     * Scans the token at the current position into token and moves past it. At the end of the text
     * the token is 0 at the buffer length.
     */
    public int lex(LexerToken token)
    {
        _end = _buffer.getLength();
        _pos = Math.min(_pos, _end);
        int start = _pos;
        int type = lexToken();
        token.set(type, start, _pos);
        return type;
    }

    protected int lexToken()
    {
        int type = spaceOrComment();
        if (type != 0 || _pos >= _end)
            return type;
        int c = ch(_pos);
        if (c == '@')
        {
            if (!identStart(_pos + 1))
            {
                _pos++;
                return -1;
            }
            type = atKeyword();
            skipAtStatement();
            return type;
        }
        if (c == '{' || c == '}' || c == ';' || c == '/' ||
            c == '*' && (ch(_pos + 1) == '/' || ch(_pos - 1) == '*' && ch(_pos - 2) == '/'))
        {
            _pos++;
            return punctuation(c);
        }
        // a rule set: its selectors up to the block, which it includes
        while (_pos < _end)
        {
            c = ch(_pos);
            if (c == '{')
            {
                skipBlock();
                break;
            }
            if (c == '}' || c == '*' && ch(_pos + 1) == '/')
                break;
            skipChar();
        }
        return 100;
    }

    /** The tokens of selectors, with 20 (or 206 in a pseudo context) for a name after ':'. */
    protected int lexSelector(boolean pseudo)
    {
        boolean afterColon = _afterColon;
        _afterColon = false;
        int type = spaceOrComment();
        if (type != 0 || _pos >= _end)
            return type;
        int c = ch(_pos);
        if (c == '{')
        {
            skipBlock();
            return 299;
        }
        if (identStart(_pos))
        {
            skipName();
            if (pseudo && afterColon && ch(_pos) == '(')
            {
                _pos++;
                return 206;
            }
            return afterColon ? 20 : 202;
        }
        if (pseudo && c == '@' && identStart(_pos + 1))
            return atKeyword();
        _afterColon = c == ':';
        return lexOther(c);
    }

    /** The tokens of at-rule preludes and declarations, with the given code for names. */
    protected int lexValue(int nameToken)
    {
        int type = spaceOrComment();
        if (type != 0 || _pos >= _end)
            return type;
        int c = ch(_pos);
        if (c == '{')
        {
            skipBlock();
            return 101;
        }
        if (c == '@' && identStart(_pos + 1))
            return atKeyword();
        if (skipUrl())
            return 24;
        if (identStart(_pos))
        {
            skipName();
            return nameToken;
        }
        return lexOther(c);
    }

    /**
     * The tokens of @import (bare is true: a path may stand unquoted) and @namespace. The first
     * string, url() or path is the URI 51; when none comes before ';' or the end, an empty 51 stands there.
     */
    protected int lexUri(boolean bare)
    {
        int c = ch(_pos);
        if (!_uriDone)
        {
            int start = _pos;
            boolean end = c == -1 || c == ';' || c == '{' || c == '}';
            if (c == '"' || c == '\'')
                skipString();
            else if (!skipUrl() && bare && !end && c != '@' && !space(c) && !(c == '/' && ch(_pos + 1) == '*'))
            {
                while (_pos < _end && !space(ch(_pos)) && ";{}".indexOf(ch(_pos)) < 0)
                    _pos++;
            }
            if (_pos > start || end)
            {
                _uriDone = true;
                return 51;
            }
        }
        return lexValue(21);
    }

    private int lexOther(int c)
    {
        if (c == '"' || c == '\'')
        {
            skipString();
            return 22;
        }
        if (c == '#' && (nameChar(ch(_pos + 1)) || ch(_pos + 1) == '\\'))
        {
            _pos++;
            skipName();
            return 27;
        }
        if (skipNumber())
            return 23;
        _pos++;
        return punctuation(c);
    }

    protected int spaceOrComment()
    {
        int start = _pos;
        while (_pos < _end && space(ch(_pos)))
            _pos++;
        if (_pos > start)
            return 17;
        if (ch(_pos) == '/' && ch(_pos + 1) == '*')
        {
            skipComment();
            return 18;
        }
        return 0;
    }

    /** Scans "@name" at the position and gives the at-rule's token. */
    protected int atKeyword()
    {
        int start = ++_pos;
        skipName();
        String name = _buffer.getString(start, _pos - start).toLowerCase();
        switch (name)
        {
            case "import": return 28;
            case "charset": return 30;
            case "page": return 31;
            case "media": return 32;
            case "font-face": return 33;
            case "namespace": return 55;
            default: return 29;
        }
    }

    protected int ch(int offset)
    {
        return offset >= 0 && offset < _end ? _buffer.getChar(offset) : -1;
    }

    protected static boolean space(int c)
    {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
    }

    protected static int punctuation(int c)
    {
        int i = PUNCTUATION.indexOf(c);
        return i < 0 ? -1 : PUNCTUATION_TOKENS[i];
    }

    private static boolean nameChar(int c)
    {
        return c == '-' || c == '_' || c >= 0x80 || Character.isLetterOrDigit(c);
    }

    protected boolean identStart(int offset)
    {
        int c = ch(offset);
        if (c == '-')
        {
            c = ch(++offset);
            if (c == '-')
                return true;
        }
        return c == '_' || c >= 0x80 || Character.isLetter(c) || c == '\\' && ch(offset + 1) != '\n' && ch(offset + 1) != -1;
    }

    private void skipName()
    {
        while (_pos < _end)
        {
            int c = ch(_pos);
            if (c == '\\' && ch(_pos + 1) != -1)
                _pos += 2;
            else if (nameChar(c))
                _pos++;
            else
                break;
        }
    }

    private boolean skipNumber()
    {
        int p = _pos;
        if (ch(p) == '-')
            p++;
        if (ch(p) == '.')
            p++;
        if (!Character.isDigit(ch(p)))
            return false;
        _pos = p;
        while (Character.isDigit(ch(_pos)) || ch(_pos) == '.' && Character.isDigit(ch(_pos + 1)))
            _pos++;
        if (ch(_pos) == '%')
            _pos++;
        else
            skipName();
        return true;
    }

    /** A string ends at its quote, or before the end of its line when not closed. */
    protected void skipString()
    {
        int quote = ch(_pos++);
        while (_pos < _end)
        {
            int c = ch(_pos);
            if (c == quote)
            {
                _pos++;
                return;
            }
            if (c == '\n' || c == '\r' || c == '\f')
                return;
            _pos = Math.min(_pos + (c == '\\' ? 2 : 1), _end);
        }
    }

    protected void skipComment()
    {
        _pos += 2;
        while (_pos < _end && !(ch(_pos) == '*' && ch(_pos + 1) == '/'))
            _pos++;
        _pos = Math.min(_pos + 2, _end);
    }

    /** Scans "url(...)" through its ')', or up to the end of its line when not closed. */
    protected boolean skipUrl()
    {
        if (_pos + 4 > _end || !_buffer.getString(_pos, 4).equalsIgnoreCase("url("))
            return false;
        _pos += 4;
        while (_pos < _end && ch(_pos) != '\n')
        {
            if (ch(_pos) == ')')
            {
                _pos++;
                break;
            }
            skipChar();
        }
        return true;
    }

    /** Scans a block from its '{' through the matching '}', or to the end of the text. */
    protected void skipBlock()
    {
        int depth = 0;
        while (_pos < _end)
        {
            int c = ch(_pos);
            if (c == '{')
                depth++;
            else if (c == '}' && --depth == 0)
            {
                _pos++;
                return;
            }
            skipChar();
        }
    }

    /** Scans an at-rule through its ';' or its block, or up to an unmatched '}'. */
    private void skipAtStatement()
    {
        while (_pos < _end)
        {
            int c = ch(_pos);
            if (c == '{')
            {
                skipBlock();
                return;
            }
            if (c == ';')
            {
                _pos++;
                return;
            }
            if (c == '}')
                return;
            if (!skipUrl())
                skipChar();
        }
    }

    /** Moves past one char, or a whole comment or string. */
    private void skipChar()
    {
        int c = ch(_pos);
        if (c == '/' && ch(_pos + 1) == '*')
            skipComment();
        else if (c == '"' || c == '\'')
            skipString();
        else
            _pos++;
    }
}
