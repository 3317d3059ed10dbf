/*
 * Stand-in for the host editor's folding plug-in: on install it asks its provider for the pane's model and
 * hands the document's edits to the provider, and puts the model on the pane for the CodeFoldingMargin;
 * detach (on deinstall) lets go of the pane.
 */
package oracle.javatools.editor.folding;

import java.beans.PropertyChangeEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractCodeFoldingPlugin implements EditorPlugin
{
    private CodeFoldingProvider _provider;
    private CodeFoldingModel _model;
    private DocumentListener _listener;

    protected abstract CodeFoldingProvider createProvider();

    /** The model of the pane this plug-in is installed on, or null. */
    public CodeFoldingModel getModel()
    {
        return _model;
    }

    public void install(BasicEditorPane pane)
    {
        _provider = createProvider();
        _model = _provider.createModel(pane);
        // the host's folding margin finds the pane's model here
        pane.putClientProperty(CodeFoldingModel.class, _model);
        _listener = new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                _provider.insertUpdate(_model, e.getOffset(), e.getLength());
            }

            public void removeUpdate(DocumentEvent e)
            {
                _provider.removeUpdate(_model, e.getOffset(), e.getLength());
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        };
        pane.getDocument().addDocumentListener(_listener);
    }

    public void deinstall(BasicEditorPane pane)
    {
        detach(pane);
    }

    public void detach(BasicEditorPane pane)
    {
        if (_listener != null)
        {
            pane.getDocument().removeDocumentListener(_listener);
            _listener = null;
        }
        pane.putClientProperty(CodeFoldingModel.class, null);
        _model = null;
        _provider = null;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
    }
}
