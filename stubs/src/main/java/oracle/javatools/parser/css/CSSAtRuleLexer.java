/* Stand-in for the host's CSS lexers: scans an at-rule, its keyword, values (20) and block (101). */
package oracle.javatools.parser.css;

public class CSSAtRuleLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexValue(20);
    }
}
