package oracle.jdevimpl.webapp.css.audit;

import oracle.bali.xml.metadata.textlanguage.CSSTextLanguage;
import oracle.bali.xml.metadata.textlanguage.TextLanguage;
import oracle.bali.xml.model.XmlMetadataResolver;
import oracle.jdeveloper.audit.analyzer.Analyzer;
import oracle.jdeveloper.audit.analyzer.AuditContext;
import oracle.jdeveloper.audit.analyzer.Rule;
import oracle.jdeveloper.audit.extension.ExtensionResource;
import oracle.jdevimpl.audit.xml.XmlModelAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This analyzer finds CSS inside a file parsed by the XML parser. For text
 * inside an element whose content language is CSS it produces the CSS model
 * fragment and registers a dependency on the CSS preferences.
 */
public class CSSXmlAnalyzer extends Analyzer
{
  /* @inheritDoc */
  public void enter(
    AuditContext context,
    Document     construct)
  {
    // The resolver and CSS language are kept for one document and cleared in exit. The cast
    // requires the audit model to be an XmlModelAdapter.
    _resolver = ((XmlModelAdapter)context.getModel()).getXmlModel().getXmlMetadataResolver();
    _cssLanguage = CSSTextLanguage.getInstance();
    _cssElement = null;
  }

  /* @inheritDoc */
  public void exit(
    AuditContext context,
    Document     construct)
  {
    _resolver = null;
    _cssLanguage = null;
    _cssElement = null;
  }

  /**
   * Remembers the outermost element whose content language is CSS.
   *
   * @inheritDoc
   */
  public void enter(
    AuditContext context,
    Element      construct)
  {
    // Only the outermost CSS element is kept. Nested CSS elements are ignored, so the matching
    // exit clears it only when that outer element is left.
    if (_cssElement == null) {
      // Compared by identity with the instance fetched in enter(Document).
      if (_resolver.getTextLanguage(construct) == _cssLanguage) {
        // We found an element that has CSS content.
        _cssElement = construct;
      }
    }
  }

  /**
   * Called when an element is exited.
   */
  public void exit(
    AuditContext context,
    Element      construct)
  {
    if (construct == _cssElement) {
      // The CSS element is exited.
      _cssElement = null;
    }
  }

  /**
   * Handles a text block inside an element whose content is CSS.
   *
   * @inheritDoc
   */
  public void enter(
    AuditContext context,
    Text         construct)
  {
    // Each text block inside the CSS element produces a fragment and adds its own dependency on
    // the CSS preferences.
    if (_cssElement != null) {
      // The text block is inside an element that has CSS content.
      context.produceFragment(CSSModelType.class);
      context.addDependency(new CSSPreferencesDependency(context.getUrl()));
    }
  }

  @ExtensionResource("oracle.jdevimpl.css.audit.css-category.semantic-error")
  private Rule m_ParsingErrorRule;

  private XmlMetadataResolver _resolver;
  private TextLanguage        _cssLanguage;
  private Element             _cssElement;
}
