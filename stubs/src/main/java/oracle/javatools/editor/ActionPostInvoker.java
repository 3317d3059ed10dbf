/* Stand-in for the host editor's action post invoker: told after an editor action ran. */
package oracle.javatools.editor;

public interface ActionPostInvoker
{
    void invokedAction(String actionKey);
}
