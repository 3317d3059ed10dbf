/* Stand-in for the host's CSS lexers: scans the selectors of a rule set and its declaration block. */
package oracle.javatools.parser.css;

public class CSSRuleSetLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexSelector(false);
    }
}
