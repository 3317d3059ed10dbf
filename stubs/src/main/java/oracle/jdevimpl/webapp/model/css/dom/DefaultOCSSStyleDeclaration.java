/* Stand-in for the outside style-sheet DOM: declarations held in memory only, for a CSS version. */
package oracle.jdevimpl.webapp.model.css.dom;

import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.SacDocumentBuilder;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

public class DefaultOCSSStyleDeclaration extends OCSSStyleDeclaration {

    private final String _cssVersion;
    private ExtendedParser _parser;

    public DefaultOCSSStyleDeclaration(String cssVersion) {
        super(null);
        _cssVersion = cssVersion;
    }

    protected String getCSSVersion() {
        return _cssVersion;
    }

    protected ExtendedParser getParser() {
        if (_parser == null) {
            SacDocumentBuilder builder = new SacDocumentBuilder() {
                protected void addProperty(OCSSStyleDeclaration styleDecl, Property prop,
                                           OCSSValue value, boolean important) {
                    // The passed declaration is ignored: every property the stub builder reports
                    // is added to this declaration.
                    super.addProperty(DefaultOCSSStyleDeclaration.this, prop, value, important);
                }
                protected String getCSSVersion() {
                    return _cssVersion;
                }
                protected String getNamespaceID() {
                    return null;
                }
            };
            builder.setUnwindShorthandValues(false);
            _parser = builder.getParser();
        }
        return _parser;
    }
}
