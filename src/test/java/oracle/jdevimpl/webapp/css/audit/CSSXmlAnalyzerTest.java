/*
 * Audits HTML pages with the CSS analyzer registered as the host does. Each CSS error inside a
 * style element must become a semantic-error violation placed by line and column, while text
 * outside style elements is not audited. A change of the CSS options makes a live result audit
 * again, until the result is disposed.
 */
package oracle.jdevimpl.webapp.css.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.ide.model.NodeFactory;
import oracle.ide.model.Recognizer;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdeveloper.audit.analyzer.Violation;
import oracle.jdevimpl.audit.Auditor;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSSXmlAnalyzerTest
{
  private static final String PAGE =
    "<html>\n<head>\n<style>\np { colr: red; }\ndiv color: blue }\n</style>\n</head>\n" +
    "<body><p style=\"x\">text</p></body>\n</html>\n";

  @TempDir
  Path dir;

  @BeforeAll
  static void registerAsTheHostDoes()
  {
    // This mapping makes NodeFactory.findOrCreate give an HtmlSourceNode, which the cast in page
    // relies on.
    Recognizer.mapExtensionToClass(".html", HtmlSourceNode.class);
    Auditor.registerAnalyzer(CSSXmlAnalyzer.class, CSSExtensionResource.getBundle());
  }

  private HtmlSourceNode page(String text) throws Exception
  {
    // The @TempDir field is an instance field, so each test writes page.html into its own fresh
    // directory.
    Path file = Files.writeString(dir.resolve("page.html"), text);
    return (HtmlSourceNode)NodeFactory.findOrCreate(file.toUri().toURL());
  }

  private static List<String> places(Auditor audit)
  {
    List<String> places = new ArrayList<String>();
    for (Violation v : audit.getViolations()) {
      // Every violation must come from the semantic-error rule; places are formatted "line:column"
      // in audit order.
      assertEquals("css-category.semantic-error", v.getRule().getId());
      places.add(v.getLine() + ":" + v.getColumn());
    }
    return places;
  }

  /** Replaces the CSS options' metadata, as the preferences page does, and waits for the re-audit. */
  private static void changeOptions() throws Exception
  {
    CSSOptions.getOptions().setEditingMetadata(new CSSMetadata());
    // An empty invokeAndWait returns only after the events queued before it on the event thread
    // have run, which include the re-audit the options change triggers.
    SwingUtilities.invokeAndWait(() -> { });
  }

  @Test
  void styleErrorsAreViolationsAtTheirPlacesAndAnOptionsChangeAuditsAgain() throws Exception
  {
    HtmlSourceNode page = page(PAGE);
    Auditor audit = Auditor.audit(page);

    assertEquals(List.of("4:9", "5:12"), places(audit));
    assertEquals("Unknown property: colr", audit.getViolations().get(0).getMessage());
    assertEquals("CSS Semantic error", audit.getViolations().get(0).getRule().getLabel());

    TextBuffer buffer = page.acquireTextBuffer();
    buffer.writeLock();
    // Removes the whole 18-character div line under the buffer's write lock, leaving only the p
    // rule's error.
    buffer.remove(PAGE.indexOf("div"), "div color: blue }\n".length());
    buffer.writeUnlock();
    changeOptions();
    assertEquals(List.of("4:9"), places(audit));

    // Once the result is dropped, its dependency no longer re-audits.
    audit.dispose();
    buffer.writeLock();
    // The p rule comes before the removed div line, so its offset in PAGE still holds in the
    // buffer.
    buffer.remove(PAGE.indexOf("p {"), "p { colr: red; }\n".length());
    buffer.writeUnlock();
    changeOptions();
    assertEquals(List.of("4:9"), places(audit));
  }

  @Test
  void eachStyleElementIsAuditedAndOtherTextIsNot() throws Exception
  {
    Auditor audit = Auditor.audit(page(
      "<html><head><style>a { colr: red }</style></head>\n<body>b { colr: red }\n" +
      "<style>i { colur: red }</style></body></html>"));

    assertEquals(List.of("1:28", "3:17"), places(audit));
    audit.dispose();
  }
}
