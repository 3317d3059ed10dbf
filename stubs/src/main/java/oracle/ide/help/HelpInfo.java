/* Stand-in for the host's HelpInfo: the help topic of a view. */
package oracle.ide.help;

public class HelpInfo
{
    private final String _topic;

    public HelpInfo(String topic)
    {
        _topic = topic;
    }

    public String getTopic()
    {
        return _topic;
    }
}
