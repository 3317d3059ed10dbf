/*
 * Carries out the two structure pane commands for the element in the context. handleEvent first
 * calls update, which checks that the node is a CSS source and that the element suits the command.
 * It then picks the work by command ID. Comment Out hands a CommentOutCommand to the command
 * processor. Go to Rule opens the node's editor and puts the caret at the element's start offset,
 * which CSSExplorerNode.getOffsetIndex works out.
 */
package oracle.jdevimpl.webapp.css.explorer;

import javax.swing.text.JTextComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

/**
 * Runs the structure pane commands on the context's element: Comment Out (a rule or an import,
 * undoable through CommentOutCommand) and Go to Rule (the element's start in the code editor).
 */
public class CSSExplorerController implements Controller
{
    /**
     * findOrCreateCmdID returns the same ID for the same name, so the context menu listener's
     * actions reach this controller.
     */
    public static final int COMMENT_OUT_CMD_ID =
        Ide.findOrCreateCmdID("css.explorer.CommentOut");
    public static final int GOTO_RULE_CMD_ID =
        Ide.findOrCreateCmdID("css.explorer.GotoRule");

    public boolean handleEvent(IdeAction action, Context context)
    {
        // update also sets the action's enabled state; if the command does not apply, false lets
        // the event go to other controllers.
        if (!update(action, context))
            return false;

        CSSExplorerNode node = (CSSExplorerNode)context.getElement();
        if (action.getCommandId() == COMMENT_OUT_CMD_ID)
        {
            try
            {
                // Running the edit through the command processor is what lets it be undone.
                CommandProcessor.getInstance().invoke(
                    new CommentOutCommand(true, CSSExplorerArb.getString(CSSExplorerArb.COMMENT_OUT),
                                          (CSSSourceNode)context.getNode(), node));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The event counts as handled even if the command threw.
            return true;
        }

        if (action.getCommandId() == GOTO_RULE_CMD_ID)
        {
            Editor editor = EditorManager.getEditorManager().openEditor(context.getNode());
            // With any other kind of editor the caret is not moved, but the command still counts
            // as handled.
            if (editor instanceof CodeEditor)
            {
                JTextComponent pane = ((CodeEditor)editor).getFocusedEditorPane();
                pane.setCaretPosition(node.getOffsetIndex(node.getStartLine(), node.getStartColumn()));
                pane.requestFocusInWindow();
            }
            return true;
        }
        return false;
    }

    /**
     * Comment Out takes a rule or an import; Go to Rule any node with a place in a CSS file.
     */
    public boolean update(IdeAction action, Context context)
    {
        // Returns false without changing the action's enabled state.
        if (context == null || !(context.getNode() instanceof CSSSourceNode))
            return false;

        Element element = context.getElement();

        if (action.getCommandId() == COMMENT_OUT_CMD_ID)
        {
            boolean enabled = element instanceof CSSSelectorNode || element instanceof CSSImportNode;
            action.setEnabled(enabled);
            return enabled;
        }
        if (action.getCommandId() == GOTO_RULE_CMD_ID)
        {
            boolean enabled = element instanceof CSSExplorerNode;
            action.setEnabled(enabled);
            return enabled;
        }
        // Other commands are not handled here.
        return false;
    }
}
