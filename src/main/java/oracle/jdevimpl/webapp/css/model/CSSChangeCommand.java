package oracle.jdevimpl.webapp.css.model;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;

/**
 <P>Undo/Redo command wrapping an UndoableEdit together with the
 CSSModelDeclaration it affects.  Undoing or redoing the command applies the
 edit and forwards the change to the model, either for a single declaration
 copy or for an array of declaration copies.</P>

 @see javax.swing.undo.UndoableEdit
 */
class CSSChangeCommand extends Command{
    private UndoableEdit edit;
    private CSSModelDeclaration model;
    private CSSModelDeclaration.StaticDeclCopy declCopy;
    private CSSModelDeclaration.StaticDeclCopy[] declCopies;
    private String text;
    private int declIndex;
    private int changeType;
    private boolean weHaveDoneIt;
    private boolean haveMultipleDecls;
    /**
     Creates a new CSSChangeCommand for a single declaration copy.
     @param iEdit the undoable edit to undo and redo
     @param iModel the CSSModelDeclaration affected by the change
     @param iDeclCopy the copy of the declaration affected by the change
     @param iTxt the name of the command
     @param iDeclIndex the index of the affected declaration
     @param iChange the type of the change
     */
    CSSChangeCommand(UndoableEdit iEdit,
                     CSSModelDeclaration iModel,
                     CSSModelDeclaration.StaticDeclCopy iDeclCopy,
                     String iTxt,
                     int iDeclIndex,
                     int iChange) {
        super(0, NORMAL, iTxt);
        edit = iEdit;
        model = iModel;
        declCopy = iDeclCopy;
        declIndex = iDeclIndex;
        changeType = iChange;
        haveMultipleDecls = false;
    }

    CSSChangeCommand(UndoableEdit iEdit,
                     CSSModelDeclaration iModel,
                     CSSModelDeclaration.StaticDeclCopy[] iDeclCopies,
                     String iTxt,
                     int iChange) {
        super(0, NORMAL, iTxt);
        edit = iEdit;
        model = iModel;
        declCopies = iDeclCopies;
        changeType = iChange;
        haveMultipleDecls = true;
    }

    /**
     Records an edit of the style sheet's text that no declaration stands behind (a rule
     inserted or deleted), so that it is undone and redone like the others.
     @param iEdit the undoable edit, or null when nothing changed
     @param iTxt the name of the command
     */
    static void invoke(UndoableEdit iEdit, String iTxt) {
        CommandProcessor cp = CommandProcessor.getInstance();
        if (iEdit != null && cp != null) {
            try {
                cp.invoke(new CSSChangeCommand(iEdit, null, null,
                                               iTxt, -1, 0));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method for executing this command
     */
    public int doit() {
        // the edit is always redone; once the command has been undone,
        // the declaration change is also reapplied to the model.
        int ret = OK;
        // doit always returns OK, even when the edit cannot be redone or redo throws.
        if (edit.canRedo()) {
            try {
                edit.redo();
                // On the first execution weHaveDoneIt is false, so only the edit is redone and the
                // model is left alone. After an undo, the change is reapplied to the model; the
                // copies of a multi-declaration change are reapplied from the last index down.
                if (weHaveDoneIt && model != null) {
                    if (haveMultipleDecls) {
                        for (int i = declCopies.length - 1; i >= 0; i--)
                            model.doChange(declCopies[i], i, changeType);
                    } else
                        model.doChange(declCopy, declIndex, changeType);
                }
                ret = OK;
            } catch (CannotRedoException e) {
                ret = OK;
            }
        }
        return ret;
    }

    /**
     * Method for undoing this command
     */
    public int undo() {
        // undo the edit and revert the change in the model
        int ret = 1;
        // Returns 1 when the edit cannot be undone or undo throws; the model is then untouched.
        if (edit.canUndo()) {
            try {
                edit.undo();
                // Set before the model is updated, so a later doit reapplies the change even if
                // undoChange throws.
                weHaveDoneIt = true;
                if (haveMultipleDecls)
                    model.undoChange(declCopies, changeType);
                else if (model != null)
                    model.undoChange(declCopy, declIndex, changeType);
                ret = OK;
            } catch (CannotUndoException e) {
                // the edit could not be undone; report failure
            }
        }
        return ret;
    }

    /**
     * Method returns the context of the CSS item.
     */
    public Context getContext() {
        // A new Context is built on every call; callers get no shared instance.
        return new Context(model.cssNode);
    }
}
