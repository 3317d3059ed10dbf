/* Stand-in for the audit framework's violation: a rule broken at a place in the audited file. */
package oracle.jdeveloper.audit.analyzer;

public class Violation
{
    private final Rule _rule;
    private final int _line;
    private final int _column;
    private final String _message;

    public Violation(Rule rule, int line, int column, String message)
    {
        _rule = rule;
        _line = line;
        _column = column;
        _message = message;
    }

    public Rule getRule()
    {
        return _rule;
    }

    public int getLine()
    {
        return _line;
    }

    public int getColumn()
    {
        return _column;
    }

    public String getMessage()
    {
        return _rule.formatMessage(_message);
    }

    public String toString()
    {
        return _line + ":" + _column + ": " + _rule.getLabel() + ": " + getMessage();
    }
}
