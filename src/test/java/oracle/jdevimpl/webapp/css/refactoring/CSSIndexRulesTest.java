/*
 * Checks the ids built by CSSUtils and the entries that CSSIndexer produces for one file, without
 * any project. index wraps the text in a BasicTextBuffer and an IndexingContext for the given URL
 * and collects results into the two shared lists; ids and span turn those results into strings.
 * Declarations are ids of class or id selectors, with a separate id for commented-out rules, and
 * references come from @import.
 */
package oracle.jdevimpl.webapp.css.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.dependency.index.IndexDeclaration;
import oracle.ide.dependency.index.IndexReference;
import oracle.ide.index.IndexingContext;
import oracle.javatools.buffer.BasicTextBuffer;
import oracle.jdevimpl.webapp.css.dependency.CSSDeclaration;
import oracle.jdevimpl.webapp.css.dependency.CSSReference;
import oracle.jdevimpl.webapp.css.index.CSSIndexer;

import org.junit.jupiter.api.Test;

/**
 * The id and span rules that go to declaration, find usages and rename rest on.
 */
public class CSSIndexRulesTest
{
  private final List<IndexDeclaration> declarations = new ArrayList<IndexDeclaration>();
  private final List<IndexReference> references = new ArrayList<IndexReference>();

  @Test
  public void selectorIdsNameTheClassOrIdAndTellCommentsApart()
  {
    // Ids depend only on the name after '.' or '#', so an element prefix does not change them.
    assertEquals(CSSUtils.getClassSelectorId("note"), CSSUtils.getClassSelectorId("div.note"));
    assertEquals(CSSUtils.getIDSelectorId("main"), CSSUtils.getIDSelectorId("div#main"));
    // A class and an id with the same name get different ids, so an action on one does not reach
    // the other.
    assertNotEquals(CSSUtils.getClassSelectorId("main"), CSSUtils.getIDSelectorId("main"));
    String id = CSSUtils.getClassSelectorId("old");
    assertNotEquals(id, CSSUtils.getInsideCommentsId(id));
  }

  @Test
  public void declarationSpansCoverTheNameAndTheRule() throws Exception
  {
    // "p" is a type selector and gets no declaration, which is why only three ids are expected.
    String text = "div.note, p { color: red }\ndiv#main { margin: 0 }\n/* *.old { } */\n";
    index("file:/p/s.css", text);
    assertEquals(List.of("css.class:note", "css.id:main", "comment:css.class:old"), ids(declarations));
    CSSDeclaration note = (CSSDeclaration) declarations.get(0);
    assertEquals("note", span(text, note.getStartOffset(), note.getEndOffset()));
    // The rule span runs from the selector group through the closing brace and does not include
    // the newline.
    assertEquals("div.note, p { color: red }", span(text, note.getRuleStartOffset(), note.getRuleEndOffset()));
    IndexDeclaration main = declarations.get(1);
    assertEquals("main", span(text, main.getStartOffset(), main.getEndOffset()));
    CSSDeclaration old = (CSSDeclaration) declarations.get(2);
    assertEquals("old", span(text, old.getStartOffset(), old.getEndOffset()));
    assertTrue(old.isInComments());
  }

  @Test
  public void referenceIdsAreTheLastSegmentAndSpansTheWholePath() throws Exception
  {
    // Four import forms: url() with a path, a quoted url followed by a media type, a bare string,
    // and one inside a comment.
    String text = "@import url(css/b.css);\n@import url('c.css') print;\n@import \"d.css\";\n" +
      "/* @import 'e.css'; */\n";
    index("file:/p/s.css", text);
    // The id is the last path segment, so "css/b.css" is indexed as "b.css", while getFullName
    // keeps the whole path.
    assertEquals(List.of("b.css", "c.css", "d.css", "e.css"), ids(references));
    String[] paths = { "css/b.css", "c.css", "d.css", "e.css" };
    for (int i = 0; i < paths.length; i++)
    {
      CSSReference reference = (CSSReference) references.get(i);
      assertEquals(paths[i], reference.getFullName());
      assertEquals(paths[i], span(text, reference.getStartOffset(), reference.getEndOffset()));
      // Only the fourth import, the one inside the comment, is marked as in comments.
      assertEquals(i == 3, reference.isInComments());
    }
  }

  @Test
  public void onlyCssFilesAreIndexed() throws Exception
  {
    // The ".CSS" file in upper case and the .html file both give no declarations.
    index("file:/p/s.CSS", ".note { }");
    index("file:/p/s.html", ".note { }");
    assertEquals(List.of(), ids(declarations));
  }

  private void index(String url, String text) throws Exception
  {
    new CSSIndexer().index(new IndexingContext(new URL(url), new BasicTextBuffer(text)), declarations, references);
  }

  private static List<String> ids(List<?> entries)
  {
    List<String> ids = new ArrayList<String>();
    for (Object entry : entries)
      ids.add(entry instanceof IndexDeclaration ? ((IndexDeclaration) entry).getId() : ((IndexReference) entry).getId());
    return ids;
  }

  private static String span(String text, int start, int end)
  {
    // End offsets are exclusive, as substring expects.
    return text.substring(start, end);
  }
}
