/* Stand-in for the host's CSS lexers: scans an @media rule, its media query names (201) and block (101). */
package oracle.javatools.parser.css;

public class CSSMediaRuleLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexValue(201);
    }
}
