/* Stand-in for the host's lexer token: the type and the offsets of the token a lexer scanned last. */
package oracle.javatools.parser;

public class LexerToken
{
    private int _token;
    private int _startOffset;
    private int _endOffset;

    public int getToken()
    {
        return _token;
    }

    public int getStartOffset()
    {
        return _startOffset;
    }

    public int getEndOffset()
    {
        return _endOffset;
    }

    public void set(int token, int startOffset, int endOffset)
    {
        _token = token;
        _startOffset = startOffset;
        _endOffset = endOffset;
    }
}
