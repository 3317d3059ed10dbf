/* Stand-in for the outside CSS parser factory: makes the SAC parser with positions. */
package oracle.jdevimpl.webapp.parser.css;

import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

public class CSSParserFactory {

    private static final CSSParserFactory _factory = new CSSParserFactory();

    private CSSParserFactory() {
    }

    public static CSSParserFactory getFactory() {
        return _factory;
    }

    /** A new parser on each call. */
    public ExtendedParser makeExtendedParser() {
        return new PositionParser();
    }
}
