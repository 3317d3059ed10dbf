/* Stand-in for the host editor's folding model listener: told when the blocks or their states change. */
package oracle.javatools.editor.folding;

public interface CodeFoldingModelListener
{
    void foldingModelChanged(CodeFoldingModel model);
}
