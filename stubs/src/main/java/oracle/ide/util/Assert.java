/* Stand-in for the host's Assert utility: prints diagnostics to System.err. */
package oracle.ide.util;

public final class Assert
{
    private Assert()
    {
    }

    public static void printStackTrace(Throwable t)
    {
        t.printStackTrace();
    }

    public static void println(String message)
    {
        System.err.println(message);
    }
}
