/* Stand-in for the outside CSS parsing helpers: readies a parser for a CSS version. */
package oracle.jdevimpl.webapp.parser.css;

import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

public class ParsingUtil {

    private ParsingUtil() {
    }

    public static void setupExtendedParser(ExtendedParser parser, String cssVersion, int level,
                                           String unknownNamespace) {
        setupExtendedParser(parser, cssVersion, unknownNamespace);
    }

    /**
     * The parser reads the CSS 3 syntax, which holds that of every earlier level, and leaves the
     * check of properties and values to the metadata; it needs no more setting up. Its handlers
     * are left as they are.
     */
    public static void setupExtendedParser(ExtendedParser parser, String cssVersion,
                                           String unknownNamespace) {
    }
}
