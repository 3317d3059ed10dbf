/*
 * Stand-in for the outside SAC document builder: a SAC handler, owning its parser, that checks
 * each parsed declaration against the editing metadata and hands it to addProperty.
 */
package oracle.jdevimpl.webapp.model.css;

import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleDeclaration;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValue;
import oracle.jdevimpl.webapp.model.css.dom.OCSSValueList;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.DefaultDocumentHandler;
import oracle.jdevimpl.webapp.parser.css.ParsingUtil;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.LexicalUnit;

public abstract class SacDocumentBuilder extends DefaultDocumentHandler {

    private ExtendedParser _parser;
    private boolean _unwindShorthandValues = true;

    public SacDocumentBuilder() {
    }

    /** The parser that reports to this builder, made on the first call. */
    public ExtendedParser getParser() {
        if (_parser == null) {
            _parser = CSSParserFactory.getFactory().makeExtendedParser();
            ParsingUtil.setupExtendedParser(_parser, getCSSVersion(), getNamespaceID());
            _parser.setDocumentHandler(this);
        }
        return _parser;
    }

    /**
     * @param unwind true to add a shorthand as one declaration per longhand it gives a value to,
     * false to keep it as one declaration
     */
    public void setUnwindShorthandValues(boolean unwind) {
        _unwindShorthandValues = unwind;
    }

    protected abstract String getCSSVersion();

    protected abstract String getNamespaceID();

    /**
     * Adds the declaration to styleDecl; null stands for the declaration the builder is filling,
     * which a subclass gives.
     */
    protected void addProperty(OCSSStyleDeclaration styleDecl, Property prop, OCSSValue value,
                               boolean important) {
        styleDecl.addDecl(new PropertyDecl(prop, value));
    }

    public void property(String name, LexicalUnit value, boolean important) throws CSSException {
        CSSMetadata md = CSSOptions.getOptions().getEditingMetadata();
        Property prop = md.getPropertyFromName(name);
        if (prop == null)
            throw new CSSException("Unknown property: " + name);
        OCSSValue parsed = prop.parseValue(value, md);
        if (_unwindShorthandValues && prop.isShorthand()) {
            Property[] longhands = ShorthandProperty.getLonghandsFor(prop);
            for (int i = 0; i < longhands.length; i++) {
                OCSSValue longhandValue = ((OCSSValueList)parsed).item(i);
                if (longhandValue != null)
                    addProperty(null, longhands[i], longhandValue, important);
            }
        } else {
            addProperty(null, prop, parsed, important);
        }
    }
}
