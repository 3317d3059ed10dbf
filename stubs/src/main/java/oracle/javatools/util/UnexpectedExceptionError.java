/* Stand-in for the host's UnexpectedExceptionError: an Error wrapping an exception that should not happen. */
package oracle.javatools.util;

public class UnexpectedExceptionError extends Error
{
    public UnexpectedExceptionError(Throwable cause)
    {
        super(cause);
    }
}
