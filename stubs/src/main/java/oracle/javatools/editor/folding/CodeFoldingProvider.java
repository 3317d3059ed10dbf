/* Stand-in for the host editor's folding provider: makes the model of a pane and keeps it in step with edits. */
package oracle.javatools.editor.folding;

import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider
{
    CodeFoldingModel createModel(BasicEditorPane pane);

    void insertUpdate(CodeFoldingModel model, int offset, int length);

    void removeUpdate(CodeFoldingModel model, int offset, int length);
}
