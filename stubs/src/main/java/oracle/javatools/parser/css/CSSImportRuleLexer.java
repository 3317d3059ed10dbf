/* Stand-in for the host's CSS lexers: scans an @import rule, its URI (51) and media names. */
package oracle.javatools.parser.css;

public class CSSImportRuleLexer extends CSSLexer
{
    @Override
    protected int lexToken()
    {
        return lexUri(true);
    }
}
