/* Stand-in for the host editor's action hook: asked before an editor action runs; true = handled. */
package oracle.javatools.editor;

public interface ActionHookInvoker
{
    boolean invokeAction(String actionKey);
}
