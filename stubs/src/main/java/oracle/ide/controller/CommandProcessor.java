/* Stand-in for the host's CommandProcessor: runs commands and keeps the undoable ones for undo and redo. */
package oracle.ide.controller;

import java.util.ArrayDeque;
import java.util.Deque;

public class CommandProcessor
{
    private static final CommandProcessor _instance = new CommandProcessor();

    private final Deque<Command> _undo = new ArrayDeque<Command>();
    private final Deque<Command> _redo = new ArrayDeque<Command>();

    public static CommandProcessor getInstance()
    {
        return _instance;
    }

    /** Runs the command; if it worked (OK) and is NORMAL, it goes on the undo stack. */
    public synchronized int invoke(Command command) throws Exception
    {
        int result = command.doit();
        if (result == Command.OK && command.getType() == Command.NORMAL)
        {
            _undo.push(command);
            _redo.clear();
        }
        return result;
    }

    /** Undoes the last command; nothing to undo does nothing. */
    public synchronized int undo() throws Exception
    {
        if (_undo.isEmpty())
        {
            return Command.OK;
        }
        Command command = _undo.pop();
        int result = command.undo();
        _redo.push(command);
        return result;
    }

    /** Runs the last undone command again; nothing to redo does nothing. */
    public synchronized int redo() throws Exception
    {
        if (_redo.isEmpty())
        {
            return Command.OK;
        }
        Command command = _redo.pop();
        int result = command.redo();
        _undo.push(command);
        return result;
    }
}
