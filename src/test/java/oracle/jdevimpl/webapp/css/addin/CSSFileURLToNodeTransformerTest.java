/*
 * Checks that turning a dropped stylesheet URL into a node for an HTML page gives a link element
 * whose href is relative to the page. It also checks that the sheet joins the active project, that
 * a text file gives null, and that the potential key names link.
 */
package oracle.jdevimpl.webapp.css.addin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class CSSFileURLToNodeTransformerTest
{
  @TempDir
  Path dir;

  @Test
  void dropOfAStyleSheetGivesALinkWithTheRelativeHref() throws Exception
  {
    // The page sits in pages/ and the sheet in css/, so the relative path from pages/index.html to
    // css/site.css is ../css/site.css.
    Path page = Files.createDirectories(dir.resolve("pages")).resolve("index.html");
    Files.writeString(page, "<html><head><title>t</title></head><body></body></html>");
    Path sheet = Files.createDirectories(dir.resolve("css")).resolve("site.css");
    Files.writeString(sheet, "p { color: red }");
    Path text = Files.writeString(dir.resolve("notes.txt"), "");
    // The active project is rooted at the temporary directory, so the project membership assertion
    // below has a project to check.
    Ide.setActiveProject(new Project(dir.toUri().toURL()));
    XmlModel model = new HtmlSourceNode(page.toUri().toURL()).getXmlContext().getModel();
    // The drop position is the page's head element, the first one getElementsByTagName finds.
    DomPosition position = new DomPosition(model.getDocument().getElementsByTagName("head").item(0));
    CSSFileURLToNodeTransformer transformer = new CSSFileURLToNodeTransformer();

    Element link = (Element)transformer.transform(sheet.toUri().toURL(), Element.class, model, position, false);

    assertEquals("link", link.getLocalName());
    assertEquals("text/css", link.getAttribute("type"));
    assertEquals("stylesheet", link.getAttribute("rel"));
    assertEquals("../css/site.css", link.getAttribute("href"));
    // the dropped file joins the page's project
    assertTrue(Ide.getActiveProject().contains(sheet.toUri().toURL()));
    URL txt = text.toUri().toURL();
    // A URL that is not a stylesheet gives null instead of an element.
    assertNull(transformer.transform(txt, Element.class, model, position, false));
    // potentialKey gives the element name link even with a null position.
    assertEquals("link", transformer.potentialKey(sheet.toUri().toURL(), Element.class, model, null)
                                    .getElementQualifiedName().getName());
  }
}
