/* Stand-in for the host editor's action helpers: the indent settings of a pane and indent text. */
package oracle.javatools.editor;

import oracle.javatools.buffer.TextBuffer;

public class BasicAction
{
    public static int getTabSizeProperty(BasicEditorPane pane)
    {
        return EditorProperties.getProperties().getIntegerProperty(EditorProperties.PROPERTY_TAB_SIZE, 8);
    }

    public static boolean getUseTabsProperty(BasicEditorPane pane)
    {
        return EditorProperties.getProperties().getBooleanProperty(EditorProperties.PROPERTY_USE_TABS, false);
    }

    public static int getIndentSizeProperty(BasicEditorPane pane)
    {
        return EditorProperties.getProperties().getIntegerProperty(EditorProperties.PROPERTY_INDENT_SIZE, 4);
    }

    /** The offset of the first character in [start, end) that is not a blank or newline, or -1. */
    public static int skipLeadingIndent(TextBuffer buffer, int start, int end)
    {
        for (int i = start; i < end; i++)
        {
            if (!Character.isWhitespace(buffer.getChar(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /** Blanks (tabs first when useTabs) that reach the given column. */
    public static String buildIndent(boolean useTabs, int tabSize, int column)
    {
        StringBuilder sb = new StringBuilder();
        int tabs = useTabs? column / tabSize: 0;
        for (int i = 0; i < tabs; i++)
        {
            sb.append('\t');
        }
        for (int i = tabs * tabSize; i < column; i++)
        {
            sb.append(' ');
        }
        return sb.toString();
    }
}
