package oracle.jdevimpl.webapp.css.inspector;

import oracle.ide.Addin;
import oracle.ide.inspector.InspectorManager;
import oracle.jdevimpl.webapp.css.inspector.model.FastCSSDeclaration;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.Property;
import oracle.jdevimpl.webapp.model.css.dom.PropertyDecl;

/**
 * The CSS property inspector: the inspector shows a FastCSSDeclaration (the data of a selected
 * rule in the structure pane, or of the rule under the caret) as its declared properties and
 * values. Setting, adding or removing one goes through the declaration, which edits the buffer
 * and records the change for undo.
 */
public class CSSInspectorAddin implements Addin
{
  public void initialize()
  {
    InspectorManager.getInspectorManager().registerPropertyModelFactory(FastCSSDeclaration.class,
      new InspectorManager.PropertyModelFactory()
      {
        public InspectorManager.PropertyModel createModel(Object data)
        {
          return new DeclarationModel((FastCSSDeclaration)data);
        }
      });
  }

  private static class DeclarationModel implements InspectorManager.PropertyModel
  {
    private FastCSSDeclaration _decl;

    DeclarationModel(FastCSSDeclaration decl)
    {
      _decl = decl;
    }

    public String[] getPropertyNames()
    {
      PropertyDecl[] decls = _decl.getDeclsArray();
      String[] names = new String[decls == null ? 0 : decls.length];
      for (int i = 0; i < names.length; i++)
        names[i] = decls[i].getPropertyName();
      return names;
    }

    public String getValue(String name)
    {
      PropertyDecl decl = _decl.getDeclaration(name);
      return decl == null ? null : decl.getValueAsString();
    }

    /**
     * A declared property gets the new value; a known property that is not declared is added.
     * An unknown property name or a value that does not parse is left alone.
     */
    public void setValue(String name, String value)
    {
      try
      {
        PropertyDecl decl = _decl.getDeclaration(name);
        if (decl != null)
        {
          decl.setAsText(value);
          _decl.setDecl(decl);
          return;
        }
        Property prop = CSSOptions.getOptions().getEditingMetadata().getPropertyFromName(name);
        if (prop == null)
          return;
        decl = _decl.createDeclaration(prop, null);
        decl.setAsText(value);
        _decl.addDecl(decl);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    public void removeProperty(String name)
    {
      if (_decl.getDeclaration(name) != null)
        _decl.removeDeclaration(name);
    }
  }
}
