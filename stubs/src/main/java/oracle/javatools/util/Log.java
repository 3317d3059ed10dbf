/*
 * Stand-in for the host's Log: a named java.util.logging logger taking MessageFormat patterns.
 * trace returns true so that it can be used in assert statements.
 */
package oracle.javatools.util;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
    private final Logger _logger;

    public Log(String name)
    {
        _logger = Logger.getLogger(name);
    }

    public boolean trace(String pattern, Object... args)
    {
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.fine(MessageFormat.format(pattern, args));
        }
        return true;
    }

    public static boolean error(String pattern, Object... args)
    {
        Logger.getLogger(Log.class.getName()).severe(MessageFormat.format(pattern, args));
        return true;
    }
}
