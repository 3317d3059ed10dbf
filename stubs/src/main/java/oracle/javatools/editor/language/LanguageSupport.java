/*
 * Stand-in for the host editor's language support of a document: a brace provider that pairs { } ( ) [ ]
 * by nesting; braces in comments and strings are passed over when looking for the partner.
 */
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;

public class LanguageSupport implements BraceProvider
{
    private static final String OPEN = "{([";
    private static final String CLOSE = "})]";

    private final BasicDocument _document;

    public LanguageSupport(BasicDocument document)
    {
        _document = document;
    }

    public BraceProvider getBraceProvider()
    {
        return this;
    }

    public int isPartOfBrace(int offset, NumberRange outBraceRange)
    {
        TextBuffer buffer = _document.getTextBuffer();
        if (offset < 0 || offset >= buffer.getLength())
        {
            return -1;
        }
        char c = buffer.getChar(offset);
        int type = Math.max(OPEN.indexOf(c), CLOSE.indexOf(c));
        if (type != -1)
        {
            outBraceRange.start = offset;
            outBraceRange.end = offset + 1;
        }
        return type;
    }

    public int findMatchingBrace(int braceType, NumberRange braceRange, NumberRange outMatchRange)
    {
        TextBuffer buffer = _document.getTextBuffer();
        char open = OPEN.charAt(braceType);
        char close = CLOSE.charAt(braceType);
        boolean forward = buffer.getChar(braceRange.start) == open;
        int depth = 0;
        int[] state = scan(buffer, buffer.getLength());
        for (int i = 0; i < state.length; i++)
        {
            int at = forward? braceRange.start + i: braceRange.start - i;
            if (at < 0 || at >= buffer.getLength())
            {
                break;
            }
            if (state[at] != 0)
            {
                continue;
            }
            char c = buffer.getChar(at);
            if (c == (forward? open: close))
            {
                depth++;
            }
            else if (c == (forward? close: open) && --depth == 0)
            {
                outMatchRange.start = at;
                outMatchRange.end = at + 1;
                return MATCH;
            }
        }
        return NO_MATCH;
    }

    /** For each offset below end: 0 plain text, 1 in a comment, 2 in a string. */
    private static int[] scan(TextBuffer buffer, int end)
    {
        int[] state = new int[end];
        char quote = 0;
        for (int i = 0; i < end; i++)
        {
            char c = buffer.getChar(i);
            if (quote != 0)
            {
                state[i] = 2;
                if (c == '\\')
                {
                    i++;
                    if (i < end)
                    {
                        state[i] = 2;
                    }
                }
                else if (c == quote)
                {
                    quote = 0;
                }
            }
            else if (c == '/' && i + 1 < buffer.getLength() && buffer.getChar(i + 1) == '*')
            {
                int close = buffer.getString(0, buffer.getLength()).indexOf("*/", i + 2);
                int stop = Math.min(end, close == -1? buffer.getLength(): close + 2);
                for (; i < stop; i++)
                {
                    state[i] = 1;
                }
                i--;
            }
            else if (c == '"' || c == '\'')
            {
                quote = c;
                state[i] = 2;
            }
        }
        return state;
    }
}
