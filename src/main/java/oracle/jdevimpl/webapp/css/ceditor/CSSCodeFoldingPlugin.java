/*
 * Supplies CSS code folding by acting as its own folding provider. createModel builds one
 * CSSCodeFoldingModel2 for the node in the pane's editor context and registers an update task with
 * CSSModelManager, so each run of that task calls reload on the model. Document insertions and
 * removals are passed to the model, which then fires a structure change for its root. detach
 * removes the task and clears both fields, so a later createModel builds and registers a fresh
 * pair.
 */
package oracle.jdevimpl.webapp.css.ceditor;

import javax.swing.JPopupMenu;

import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.css.model.CSSModelTask;

public class CSSCodeFoldingPlugin 
  extends AbstractCodeFoldingPlugin
  implements CodeFoldingProvider
{
    /**
     * Construct a new CSSCodeFoldingPlugin object for the given CSS source
     * node.
     *
     * @param node the CSS source node
     */
    public CSSCodeFoldingPlugin(CSSSourceNode node)
    {
        m_SourceNode = node;
    }
        
    protected CodeFoldingProvider createProvider()
    {
        // Returning this makes the plugin answer the createModel, insertUpdate and removeUpdate
        // calls itself.
        return this;
    }

    public CodeFoldingModel createModel(BasicEditorPane pane)
    {
        // The model is built once, and until detach clears it, later calls return that same model
        // whatever pane is passed.
        if(_foldingModel==null)
        {
            CSSSourceNode node = (CSSSourceNode)
                CodeEditor.getContext(pane).getNode();
            BasicDocument doc = (BasicDocument)pane.getDocument();
            
            _foldingModel = new CSSCodeFoldingModel2(doc,node);
            _foldingModelUpdateTask = new FoldingModelUpdateTask();
            
            CSSModelManager.getManager().
                addTask(node,_foldingModelUpdateTask,_foldingModel);
        }
        return(_foldingModel);
    }

    public void insertUpdate(CodeFoldingModel model, int offset, int length)
    {
        CSSCodeFoldingModel2 pm = (CSSCodeFoldingModel2)model;
        pm.insertUpdate(offset,length);
        // The event is fired after the model has taken the edit, so listeners see its state after
        // the insertion.
        pm.fireStructureChanged();
    }

    public void removeUpdate(CodeFoldingModel model, int offset, int length)
    {
        CSSCodeFoldingModel2 pm = (CSSCodeFoldingModel2)model;
        pm.removeUpdate(offset,length);
        pm.fireStructureChanged();
    }

    public JPopupMenu getPopupMenu() 
    {
        return(null);
    }
        
    @Override
    public void detach(BasicEditorPane pane) 
    {
        if(_foldingModel!=null)
        {
            CSSSourceNode node = (CSSSourceNode)
                CodeEditor.getContext(pane).getNode();
            
            CSSModelManager.getManager().
                removeTask(node,_foldingModelUpdateTask);
            
            // Clearing both fields lets the next createModel rebuild the model and register a new
            // task.
            _foldingModel = null;
            _foldingModelUpdateTask = null;
        }
        super.detach(pane);
    }

    private class FoldingModelUpdateTask extends CSSModelTask
    {
        @Override
        public void execute(Object model, Object input)
        {
            // Both arguments are ignored, because reload reads the current CSS model for its node
            // itself.
            _foldingModel.reload();
        }
    }        
    
    private CSSSourceNode m_SourceNode;
    private CSSCodeFoldingModel2 _foldingModel;
    private CSSModelTask _foldingModelUpdateTask;
}
