/* Stand-in for the host's CSS lexers: scans declarations, property names (203) apart from their values. */
package oracle.javatools.parser.css;

public class CSSDeclarationsLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        int c = ch(_pos);
        if (c == '{' || c == '}' || c == ';' || c == ':')
        {
            _inValue = c == ':';
            _pos++;
            return punctuation(c);
        }
        return lexValue(_inValue ? 21 : 203);
    }
}
