/* Stand-in for the host's CSS lexers: scans selectors with pseudo-classes, and @page/@font-face rules. */
package oracle.javatools.parser.css;

public class CSSPseudoRuleSetLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexSelector(true);
    }
}
