/* Stand-in for the host's preferences apply listener: told when the dialog is applied (OK) or cancelled. */
package oracle.ide.panels;

public interface ApplyListener
{
    void apply(ApplyEvent event);

    void cancel(ApplyEvent event);
}
