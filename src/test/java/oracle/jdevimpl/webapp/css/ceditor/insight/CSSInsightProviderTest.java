/*
 * Exercises CSSInsightProvider on one editor shared by the whole class: insightAt puts the text
 * without its '|' marker into the pane and the caret where the marker was, names reads the item
 * names of the list produced there, and complete applies the named item and returns the pane's new
 * text. Because fixture and pane are static, each call replaces the previous text completely.
 */
package oracle.jdevimpl.webapp.css.ceditor.insight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.jdevimpl.webapp.css.ceditor.CSSEditorFixture;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The insight lists for the contexts the lexers find at the caret ('|' in the texts), and the
 * completions that rest on them.
 */
public class CSSInsightProviderTest
{
  private static CSSEditorFixture _fixture;
  private static CSSInsightProvider _insight;

  @BeforeAll
  public static void open() throws Exception
  {
    _fixture = new CSSEditorFixture("");
    _insight = _fixture.plugin(CSSInsightProvider.class);
  }

  @AfterAll
  public static void close() throws Exception
  {
    _fixture.close();
  }

  private static InsightData insightAt(String text)
  {
    // The text is stripped of '|' before its index is taken from the original string, so that
    // index is exactly the caret offset in the stripped text.
    _fixture.pane.setText(text.replace("|", ""));
    _fixture.pane.setCaretPosition(text.indexOf('|'));
    return _insight.getInsightData(_fixture.pane);
  }

  private static List<String> names(String text)
  {
    List<String> names = new ArrayList<String>();
    InsightData data = insightAt(text);
    // A null InsightData, meaning no list for that context, is read as an empty list.
    for (Object item : data == null ? new Object[0] : data.getData())
      names.add(((ListDataItem)item).getName());
    return names;
  }

  private static String complete(String text, String name)
  {
    InsightData data = insightAt(text);
    // Completes every item with the matching name; when none matches, the text comes back
    // unchanged.
    for (Object item : data.getData())
      if (((ListDataItem)item).getName().equals(name))
        data.complete(item);
    return _fixture.pane.getText();
  }

  @Test
  public void eachContextListsItsChoices()
  {
    assertTrue(names("a { color: |}").containsAll(List.of("red", "blue", "inherit")));
    assertTrue(names("@|").containsAll(List.of("media", "import", "page")));
    assertTrue(names("a:|").containsAll(List.of("hover", "first-child", "before")));
    assertTrue(names("@media |").containsAll(List.of("print", "screen")));
    assertTrue(names("a { }\n|").containsAll(List.of("div", "span")));
    // Class names come from the sheet itself: only 'foo' is defined, so it is the only choice
    // after '.'.
    assertEquals(List.of("foo"), names(".foo { }\n.|"));
    assertEquals(List.of("~="), names("a[title~|"));
    // The unknown property 'colr' has no value list, so nothing is offered.
    assertEquals(List.of(), names("a { colr: |}"));
  }

  @Test
  public void typedTextNarrowsTheListAndCompletionReplacesIt()
  {
    // The colour picker ("" until it is chosen) stays whatever is typed.
    assertEquals(List.of("", "black", "blue"), names("a { color: bl|}"));
    assertTrue(names("a { width: 12|}").contains("px"));
    // The typed '12' is kept and the unit appended, followed by ';' for a single-value property.
    assertEquals("a { width: 12px;}", complete("a { width: 12|}", "px"));
    // In a shorthand the unit is followed by a space, and the caret goes after it.
    assertEquals("a { margin: 1px ;}", complete("a { margin: 1|}", "px"));
    // "a { margin: 1px " is 16 characters, so offset 16 is just after the space following 'px'.
    assertEquals(16, _fixture.pane.getCaretPosition());
    // Completing inside an existing property name replaces only the name and keeps ': red'.
    assertEquals("a { color: red }", complete("a { co|: red }", "color"));
    assertEquals("div.x { }", complete("d|.x { }", "div"));
    assertEquals("@media screen", complete("@media scr|", "screen"));
    assertEquals("a[title~=", complete("a[title~|", "~="));
  }
}
