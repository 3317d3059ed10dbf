/*
 * Adds Go to Rule to the structure pane context menu for any CSS explorer node, and Comment Out
 * only for selector and import nodes. The default action of an explorer node also runs Go to Rule.
 * The actions are looked up by the command IDs that CSSExplorerController defines, so its update
 * and handleEvent decide whether they are enabled and what they do.
 */
package oracle.jdevimpl.webapp.css.explorer;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;

/**
 * The structure pane context menu of the CSS nodes: Comment Out and Go to Rule, which the
 * explorer's CSSExplorerController runs. Go to Rule is also the default action.
 */
public class CSSExplorerContextMenuListener implements ContextMenuListener
{
    /**
     * Created once when the class loads and shared by every menu the listener fills.
     */
    private static final IdeAction COMMENT_OUT_ACTION =
        IdeAction.get(CSSExplorerController.COMMENT_OUT_CMD_ID,
                      CSSExplorerArb.getString(CSSExplorerArb.COMMENT_OUT), null);
    private static final IdeAction GOTO_RULE_ACTION =
        IdeAction.get(CSSExplorerController.GOTO_RULE_CMD_ID,
                      CSSExplorerArb.getString(CSSExplorerArb.GO_TO_RULE), null);

    public void menuWillShow(ContextMenu contextMenu)
    {
        Object element = contextMenu.getContext().getElement();
        // Any other element gets no items from this listener.
        if (!(element instanceof CSSExplorerNode))
            return;

        contextMenu.add(contextMenu.createMenuItem(GOTO_RULE_ACTION));
        // This matches the rule in the controller's update, so Comment Out is never shown where it
        // would be disabled.
        if (element instanceof CSSSelectorNode || element instanceof CSSImportNode)
            contextMenu.add(contextMenu.createMenuItem(COMMENT_OUT_ACTION));
    }

    public void menuWillHide(ContextMenu contextMenu)
    {
    }

    public boolean handleDefaultAction(Context context)
    {
        // The && skips the action for other elements and returns false, so the default action is
        // left to other handlers.
        return context.getElement() instanceof CSSExplorerNode &&
               GOTO_RULE_ACTION.performAction(context);
    }
}
