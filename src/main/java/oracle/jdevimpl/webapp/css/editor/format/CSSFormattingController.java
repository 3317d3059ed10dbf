package oracle.jdevimpl.webapp.css.editor.format;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.EditorProperties;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.refactoring.CSSMenuController;

/**
 * Reformat of a CSS file, from its editor or the navigator: one statement or declaration a line,
 * indented by block, white space collapsed, the open brace on the rule's line or its own and the close
 * brace aligned with the rule or with its declarations, as the CSS options say. Comments and strings
 * are kept as written, and no text is added or dropped but white space.
 */
public class CSSFormattingController extends CSSMenuController
{
  public CSSFormattingController()
  {
    super(REFORMAT_CMD_NAME, REFORMAT_LABEL);
  }

  protected boolean isShownFor(Context context)
  {
    // The navigator calls this for CSS files only; the editor for every editor.
    return context.getNode() instanceof CSSSourceNode;
  }

  protected void run(Context context)
  {
    EditorProperties properties = EditorProperties.getProperties();
    TextNode node = (TextNode) context.getNode();
    TextBuffer tb = node.acquireTextBuffer();
    tb.writeLock();
    try {
      String text = tb.getString(0, tb.getLength());
      String formatted = format(text, properties.getBooleanProperty("css-open-brace-same-line", false),
                                properties.getBooleanProperty("css-align-close-brace", true),
                                properties.getIntegerProperty(EditorProperties.PROPERTY_INDENT_SIZE, 2));
      if (!formatted.equals(text)) {
        tb.remove(0, tb.getLength());
        tb.insert(0, formatted.toCharArray());
      }
    }
    finally {
      tb.writeUnlock();
      node.releaseTextBuffer();
    }
  }

  protected boolean isEnabled(Context context)
  {
    return context.getNode() instanceof CSSSourceNode;
  }

  private static String format(String text, boolean openBraceSameLine, boolean alignCloseBrace, int indentSize)
  {
    StringBuilder out = new StringBuilder();
    StringBuilder line = new StringBuilder();
    // for each open block: true if it holds declarations, false if rules (as in @media)
    List<Boolean> blocks = new ArrayList<Boolean>();
    boolean space = false;
    int parens = 0;
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      int end = i + 1;
      if (Character.isWhitespace(c)) {
        space = line.length() > 0;
        i++;
        continue;
      }
      if (c == '/' && text.startsWith("*", i + 1)) {
        // a comment, kept as written; unclosed, it runs to the end
        int close = text.indexOf("*/", i + 2);
        end = close < 0 ? text.length() : close + 2;
        if (line.length() == 0) {
          // one that starts a line stays on a line of its own
          addLine(out, text.substring(i, end), blocks.size(), indentSize);
          i = end;
          continue;
        }
      }
      else if (c == '"' || c == '\'') {
        end = i + 1;
        while (end < text.length() && text.charAt(end) != c && text.charAt(end) != '\n') {
          end += text.charAt(end) == '\\' ? 2 : 1;
        }
        end = Math.min(end + 1, text.length());
      }
      else if (c == '\\') {
        // an escape and the character it escapes are kept together
        end = Math.min(i + 2, text.length());
      }
      else if (c == '(' || c == ')') {
        parens += c == '(' ? 1 : -1;
      }
      else if (parens <= 0 && c == '{') {
        String prelude = line.toString();
        boolean declarations = !prelude.startsWith("@") || prelude.startsWith("@page") ||
          prelude.startsWith("@font-face");
        if (prelude.length() > 0 && !openBraceSameLine) {
          addLine(out, prelude, blocks.size(), indentSize);
          prelude = "";
        }
        addLine(out, prelude.length() > 0 ? prelude + " {" : "{", blocks.size(), indentSize);
        blocks.add(declarations);
        line.setLength(0);
        space = false;
        i++;
        continue;
      }
      else if (parens <= 0 && c == ';') {
        addLine(out, line.append(';').toString(), blocks.size(), indentSize);
        line.setLength(0);
        space = false;
        i++;
        continue;
      }
      else if (parens <= 0 && c == '}') {
        if (line.length() > 0) {
          addLine(out, line.toString(), blocks.size(), indentSize);
        }
        if (!blocks.isEmpty()) {
          blocks.remove(blocks.size() - 1);
        }
        addLine(out, "}", alignCloseBrace ? blocks.size() : blocks.size() + 1, indentSize);
        line.setLength(0);
        space = false;
        i++;
        continue;
      }
      else if (c == ':' && parens <= 0 && !blocks.isEmpty() && blocks.get(blocks.size() - 1) &&
               line.indexOf(":") < 0) {
        // "name: value"
        line.append(':');
        space = true;
        i++;
        continue;
      }
      if (space) {
        line.append(' ');
      }
      line.append(text, i, end);
      space = false;
      i = end;
    }
    if (line.length() > 0) {
      addLine(out, line.toString(), blocks.size(), indentSize);
    }
    return out.toString();
  }

  private static void addLine(StringBuilder out, String line, int depth, int indentSize)
  {
    for (int i = 0; i < depth * indentSize; i++) {
      out.append(' ');
    }
    out.append(line).append('\n');
  }

  private static final String REFORMAT_CMD_NAME = "CSSReformat";
  private static final String REFORMAT_LABEL = "Reformat";
}
