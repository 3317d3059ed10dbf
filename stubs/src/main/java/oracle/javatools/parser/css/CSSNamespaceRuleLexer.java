/* Stand-in for the host's CSS lexers: scans an @namespace rule, its prefix and its URI (51). */
package oracle.javatools.parser.css;

public class CSSNamespaceRuleLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexUri(false);
    }
}
