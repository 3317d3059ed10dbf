/* Stand-in for the host's ModelUtil: null-safe comparison of values. */
package oracle.javatools.util;

public final class ModelUtil
{
    private ModelUtil()
    {
    }

    public static boolean areEqual(Object a, Object b)
    {
        return a == null? b == null: a.equals(b);
    }

    public static boolean areDifferent(Object a, Object b)
    {
        return !areEqual(a, b);
    }
}
