package oracle.jdevimpl.webapp.css.addin;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.layout.ViewId;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.preview.StylePreviewWindow;

/**
 * Dockable Factory for a Stye Preview Window
 *
 */
public class CSSDockableFactory
  implements DockableFactory, Controller {

  /**
   * Construct a Style Preview Factory
   */
  public CSSDockableFactory() {
    // get the dockstation
    DockStation ds = DockStation.getDockStation();
    // register ourselves with the dock station
    ds.registerDockableFactory ("ShowStylePreview", this);

    // create the action
    IdeAction action =
      IdeAction.get (StylePreviewWindow.NEW_STYLE_PREVIEW_CMD_ID,
                     CSSExtensionResource.get("STYLE_PREVIEW"),
                     Integer.valueOf(108));
    // Routes this action's update and handleEvent calls to this factory.
    action.addController(this);

    /**
     * Now stash it in the menubar
     */
    Menubar menuMgr = Ide.getMenubar();
    // add any required accelerators.
    JMenuItem item = menuMgr.createMenuItem(action);
    // add to View menu, in alphabetized section.
    menuMgr.add(item, MenuManager.getJMenu("View"),
                MenuConstants.SECTION_VIEW_ALPHABETIZED_VIEWS);
  }

  /**
   * Docks the preview as a tab beside the inspector's default view when that view is already
   * docked, and on its own when it is not.
   */
  public void install() {
    // get the inspector id which is the id we'll tab with
    InspectorManager mgr = InspectorManager.getInspectorManager();
    ViewId viewId = mgr.getDefaultViewId();
    DockStation ds = DockStation.getDockStation();
    Dockable inspectorDockable = ds.findDockable (viewId);

    // now get that dockable
    DockingParam p = new DockingParam();
    // The lookup gives null when no dockable for the inspector's default view id is found.
    if (inspectorDockable != null) {
      // set id of the dockable we'll tab with
      p.setPosition (inspectorDockable, 3, 1);
      // !!! i am not sure if next call is required
      p.setTabbedWith (inspectorDockable);
    } else {
      // no inspector has been docked yet
      p.setPosition (1);
    }

    // now grab our dockable
    Dockable preview = this.getDockable (null);


    // now finally dockit
    ds.dock (preview, p);
  }

  /**
   *
   * @param id ViewId to search on
   * @return Dockable to return
   */
  public Dockable getDockable (ViewId id) {
    // The id is ignored: every lookup returns the one shared preview window, so install and
    // handleEvent act on the same instance.
    return (StylePreviewWindow.getInstance());
  }

  /**
   *
   * @param action IdeAction to process
   * @param context Current Context
   */
  public boolean handleEvent(IdeAction action, Context context) {
    // Only the style preview command is handled here; any other command returns false.
    if (action.getCommandId() ==
        StylePreviewWindow.NEW_STYLE_PREVIEW_CMD_ID) {
      StylePreviewWindow.getInstance().show();
      return true;
    }
    return false;
  }

  /**
   *
   * @param action IdeAction to process
   * @param context Current Context
   */
  public boolean update(IdeAction action, Context context) {
    // The style preview command is enabled in every context.
    if (action.getCommandId() ==
        StylePreviewWindow.NEW_STYLE_PREVIEW_CMD_ID ) {
      action.setEnabled(true);
      return true;
    }
    return false;
  }



}
