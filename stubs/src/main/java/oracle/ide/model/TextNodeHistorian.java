/* Stand-in for the host's TextNodeHistorian: the local-history keeper of TextNodes (registered by class). */
package oracle.ide.model;

public class TextNodeHistorian
{
    public TextNodeHistorian()
    {
    }
}
