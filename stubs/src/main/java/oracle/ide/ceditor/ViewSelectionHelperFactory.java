/* Stand-in for the host code editor's view-selection helper factory: a helper for an editor, or null. */
package oracle.ide.ceditor;

public interface ViewSelectionHelperFactory
{
    ViewSelectionHelper createSelectionHelper(CodeEditor editor);
}
