/* Stand-in for the host editor's offset range. */
package oracle.javatools.editor.language;

public class NumberRange
{
    public int start;
    public int end;

    public NumberRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}
