/*
 * Stand-in for the outside style-sheet DOM: the declarations of a rule. addDecl, setDecl(decl)
 * and removeDeclaration change the list and then call updateText (1 = insertion, 2 = value
 * change, 0 = removal) so a subclass can edit the text; the other changes are structural only.
 */
package oracle.jdevimpl.webapp.model.css.dom;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public abstract class OCSSStyleDeclaration implements CSSStyleDeclaration {

    /** The declarations' text, "color: red; margin: 0;"; stale while changed is true. */
    protected String ruleText;
    protected boolean changed = true;

    private final CSSRule _parentRule;
    private final List<PropertyDecl> _decls = new ArrayList<PropertyDecl>();
    private boolean _loading;

    protected OCSSStyleDeclaration(CSSRule parentRule) {
        _parentRule = parentRule;
    }

    /** While loading, updateText is not meant to touch any text. */
    public void setLoading(boolean loading) {
        _loading = loading;
    }

    public boolean isLoading() {
        return _loading;
    }

    /**
     * Told of a change made by addDecl (op 1, the declaration is last), setDecl(decl) (op 2)
     * or removeDeclaration (op 0, the declaration is out of the list).
     */
    protected void updateText(PropertyDecl changed, int index, short op) {
        this.changed = true;
    }

    protected abstract String getCSSVersion();

    /** The parser setCssText reads declarations with; it reports them to this declaration. */
    protected abstract ExtendedParser getParser();

    public Iterator<PropertyDecl> getDecls() {
        return new ArrayList<PropertyDecl>(_decls).iterator();
    }

    public PropertyDecl[] getDeclsArray() {
        return _decls.toArray(new PropertyDecl[0]);
    }

    protected PropertyDecl getDecl(int index) {
        return _decls.get(index);
    }

    /** Inserts the declaration at index. */
    protected void setDecl(PropertyDecl decl, int index) {
        _decls.add(index, decl);
        changed = true;
    }

    /** Tells that the value of the declaration has changed. */
    public void setDecl(PropertyDecl decl) {
        updateText(decl, _decls.indexOf(decl), (short)2);
    }

    protected PropertyDecl removeDecl(int index) {
        changed = true;
        return _decls.remove(index);
    }

    public void addDecl(PropertyDecl decl) {
        _decls.add(decl);
        updateText(decl, _decls.size() - 1, (short)1);
    }

    /** The last declaration of the property, or null. */
    public PropertyDecl getDeclaration(String propertyName) {
        for (int i = _decls.size() - 1; i >= 0; i--) {
            if (_decls.get(i).getPropertyName().equalsIgnoreCase(propertyName))
                return _decls.get(i);
        }
        return null;
    }

    public void removeDeclaration(String propertyName) {
        PropertyDecl decl = getDeclaration(propertyName);
        if (decl != null) {
            int index = _decls.indexOf(decl);
            _decls.remove(index);
            updateText(decl, index, (short)0);
        }
    }

    protected void removeAllDeclarations() {
        for (int i = _decls.size() - 1; i >= 0; i--)
            updateText(_decls.remove(i), i, (short)0);
    }

    public int getLength() {
        return _decls.size();
    }

    public String item(int index) {
        return index >= 0 && index < _decls.size() ? _decls.get(index).getPropertyName() : "";
    }

    public String getCssText() {
        if (changed || ruleText == null) {
            StringBuilder text = new StringBuilder();
            for (PropertyDecl decl : _decls) {
                if (decl.toString().length() > 0)
                    text.append(text.length() > 0 ? " " : "").append(decl).append(';');
            }
            ruleText = text.toString();
            changed = false;
        }
        return ruleText;
    }

    /** Replaces the declarations by those of the text (none for null), leaving any text alone. */
    public void setCssText(String cssText) {
        _decls.clear();
        changed = true;
        if (cssText == null)
            return;
        boolean loading = _loading;
        _loading = true;
        try {
            getParser().parseStyleDeclaration(new InputSource(new StringReader(cssText)));
        } catch (IOException e) {
            throw new DOMException(DOMException.SYNTAX_ERR, e.getMessage());
        } finally {
            _loading = loading;
        }
    }

    public String getPropertyValue(String propertyName) {
        PropertyDecl decl = getDeclaration(propertyName);
        return decl == null ? "" : decl.getValueAsString();
    }

    public CSSValue getPropertyCSSValue(String propertyName) {
        PropertyDecl decl = getDeclaration(propertyName);
        return decl == null ? null : decl.getValue();
    }

    public String getPropertyPriority(String propertyName) {
        return "";
    }

    public String removeProperty(String propertyName) {
        String old = getPropertyValue(propertyName);
        removeDeclaration(propertyName);
        return old;
    }

    /** Changes the value of a declared property; the priority is not kept. */
    public void setProperty(String propertyName, String value, String priority) {
        PropertyDecl decl = getDeclaration(propertyName);
        if (decl == null)
            throw new DOMException(DOMException.NOT_FOUND_ERR, propertyName + " is not declared");
        decl.setAsText(value);
        setDecl(decl);
    }

    public CSSRule getParentRule() {
        return _parentRule;
    }
}
