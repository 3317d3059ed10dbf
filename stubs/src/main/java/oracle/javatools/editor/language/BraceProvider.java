/* Stand-in for the host editor's brace matching: the brace at an offset and its partner. */
package oracle.javatools.editor.language;

public interface BraceProvider
{
    /** findMatchingBrace results. */
    int MATCH = 1;
    int NO_MATCH = 3;

    /** The brace type (0 braces, 1 parentheses, 2 brackets) of the brace at offset, or -1; sets its range. */
    int isPartOfBrace(int offset, NumberRange outBraceRange);

    /** Finds the partner of the brace at braceRange; MATCH with outMatchRange set, or NO_MATCH. */
    int findMatchingBrace(int braceType, NumberRange braceRange, NumberRange outMatchRange);
}
