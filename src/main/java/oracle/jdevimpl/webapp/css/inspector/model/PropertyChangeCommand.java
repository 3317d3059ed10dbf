/*
 * Undoes and redoes one change to a FastCSSDeclaration by pairing the buffer's UndoableEdit with
 * the matching change to the declaration list. undo reverts the buffer text, then calls
 * undoChange; doit redoes the text and, only after an undo, calls doChange.
 */
package oracle.jdevimpl.webapp.css.inspector.model;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.jdevimpl.webapp.css.ceditor.CSSLangArb;

class PropertyChangeCommand extends Command
{
  private static final int UNDO_CMD_ID =
    Ide.findOrCreateCmdID(CSSLangArb.getString(CSSLangArb.CSS_EDITING));

  private UndoableEdit  edit;
  private FastCSSDeclaration           model;
  private FastCSSDeclaration.StaticDeclCopy declCopy;
  private int           declIndex;
  private int           changeType;
  /**
   * Stays false until the first undo, so the first doit does not apply the list change that
   * updateText already made.
   */
  private boolean       weHaveDoneIt;

  PropertyChangeCommand( UndoableEdit edit, FastCSSDeclaration model,
                         FastCSSDeclaration.StaticDeclCopy declCopy, int declIndex, int type )
  {
    super( UNDO_CMD_ID, NORMAL );
    this.edit = edit;
    this.model = model;
    this.declCopy = declCopy;
    this.declIndex = declIndex;
    changeType = type;
  }

  /**
   * Returns OK even when the edit cannot be redone or redo fails.
   */
  public int doit()
  {
    int status = OK;
    // redo the underlying edit
    
    if( edit.canRedo() )
    {

      try
      {
        edit.redo();
        if( weHaveDoneIt )
        {
          model.doChange( declCopy, declIndex, changeType );
        }
        status = OK;
      }
      catch( CannotRedoException ex )
      {
      }
    }
    return status;
  }

  /**
   * The status becomes OK only when the edit is actually undone.
   */
  public int undo()
  {
    int status = 1;
    // undo the underlying edit
    if( edit.canUndo() )
    {
      try
      {
        edit.undo();
        weHaveDoneIt = true;
        model.undoChange( declCopy, declIndex, changeType );
        status = OK;
      }
      catch( CannotUndoException ex )
      {
      }
    }
    return status;
  }

  @Override
  public String getName()
  {
    return edit.getPresentationName();
  }

  /**
   * Reports the declaration's stored context.
   */
  @Override
  public Context getContext() {
    return model.context;
  }
}
