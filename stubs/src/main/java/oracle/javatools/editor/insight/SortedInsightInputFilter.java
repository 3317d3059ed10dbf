/* Stand-in for the host editor's insight input filter: prefix matching. */
package oracle.javatools.editor.insight;

public class SortedInsightInputFilter
{
    public static boolean startsWithIgnoreCase(String s, String prefix)
    {
        return s != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
