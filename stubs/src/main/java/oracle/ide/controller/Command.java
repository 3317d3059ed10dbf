/* Stand-in for the host's Command: an undoable action with an id, a type, a name and a Context. */
package oracle.ide.controller;

import oracle.ide.Context;

public abstract class Command
{
    /** The type of a normal command, kept for undo; a command of any other type is not. */
    public static final int NORMAL = 0;

    /** doit and undo return this when they worked. */
    public static final int OK = 0;

    private final int _id;
    private final int _type;
    private final String _name;
    private Context _context;

    public Command(int id, int type)
    {
        this(id, type, null);
    }

    public Command(int id, int type, String name)
    {
        _id = id;
        _type = type;
        _name = name;
    }

    public abstract int doit() throws Exception;

    public abstract int undo() throws Exception;

    /** Runs the command again after an undo. */
    public int redo() throws Exception
    {
        return doit();
    }

    public int getId()
    {
        return _id;
    }

    public int getType()
    {
        return _type;
    }

    public String getName()
    {
        return _name;
    }

    public Context getContext()
    {
        return _context;
    }

    public void setContext(Context context)
    {
        _context = context;
    }
}
