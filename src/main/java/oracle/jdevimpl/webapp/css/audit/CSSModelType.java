package oracle.jdevimpl.webapp.css.audit;

import java.io.IOException;
import java.io.StringReader;

import oracle.bali.xml.model.XmlModel;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdeveloper.audit.analyzer.AuditContext;
import oracle.jdeveloper.audit.analyzer.Rule;
import oracle.jdeveloper.audit.extension.ExtensionResource;
import oracle.jdeveloper.audit.model.ModelType;
import oracle.jdevimpl.audit.xml.XmlModelAdapter;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.ParsingUtil;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.InputSource;

/**
 * The audit model type of CSS text inside a page (the text of a <style> element). The text is
 * parsed as CSSModelManager parses it, with the parser started at the text's place in the page, so
 * each error and fatal error is reported as a violation of the semantic error rule at its line and
 * column in the page.
 */
public class CSSModelType extends ModelType
{
  /* @inheritDoc */
  public void auditFragment(
    AuditContext         context,
    org.w3c.dom.Node     fragment)
  {
    Node page = NodeFactory.find(context.getUrl());
    XmlModel xmlModel = ((XmlModelAdapter)context.getModel()).getXmlModel();
    int[] offsets = new int[2];
    xmlModel.getDomModel().getTextOffsets(fragment, offsets);
    // Text that is not in the page's buffer (or a page that is not loaded) is not audited.
    if (!(page instanceof TextNode) || offsets[0] < 0) {
      return;
    }
    TextNode textNode = (TextNode)page;

    String text;
    int line;
    int column;
    TextBuffer buffer = textNode.acquireTextBuffer();
    buffer.readLock();
    try {
      text = buffer.getString(offsets[0], offsets[1] - offsets[0]);
      LineMap lineMap = buffer.getLineMap();
      line = lineMap.getLineFromOffset(offsets[0]);
      column = offsets[0] - lineMap.getLineStartOffset(line);
    } finally {
      buffer.readUnlock();
    }

    CSSMetadata metadata = CSSOptions.getOptions().getEditingMetadata();
    ExtendedParser parser = CSSParserFactory.getFactory().makeExtendedParser();
    ParsingUtil.setupExtendedParser(parser, metadata.getNamespace(), metadata.getLevel(), "http://www.vendor.example/ns/unknown");
    CSSModel model = new CSSModel(textNode, parser,
      new OCSSStyleSheet(textNode.getShortLabel(), metadata.getNamespace(), textNode.getURL()));
    parser.setDocumentHandler(model);
    parser.setErrorHandler(model);
    parser.setStartOffset(column, line);

    InputSource source = new InputSource();
    source.setURI(textNode.getURL().toExternalForm());
    source.setCharacterStream(new StringReader(text));
    try {
      parser.parseStyleSheet(source);
    } catch (IOException | CSSException e) {
      // A parse that cannot go on is reported at the start of the text.
      context.report(m_ParsingErrorRule, line + 1, column + 1, e.getMessage());
    }

    for (CSSParseException error : model.getErrors()) {
      reportError(context, error);
    }
    for (CSSParseException error : model.getFatalErrors()) {
      reportError(context, error);
    }
  }

  private void reportError(
    AuditContext      context,
    CSSParseException error)
  {
    context.report(m_ParsingErrorRule, error.getLineNumber(), error.getColumnNumber(), error.getMessage());
  }

  @ExtensionResource("oracle.jdevimpl.css.audit.css-category.semantic-error")
  private Rule m_ParsingErrorRule;
}
