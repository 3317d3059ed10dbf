/*
 * Listens to the global CSS options while attached and reacts when they change. It marks the CSS
 * model of the text node at the stored URL as dirty, reports this dependency as changed to the
 * audit framework, and reschedules that node's tasks. attach and detach add and remove the
 * listener, so callbacks keep arriving until detach is called.
 */
package oracle.jdevimpl.webapp.css.audit;

import java.net.URL;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;
import oracle.jdeveloper.audit.model.Dependency;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.model.css.CSSOptions;

/**
 * This dependency monitors the CSS options and fires when they change.
 *
 */
public class CSSPreferencesDependency extends Dependency implements ChangeListener
{
  /**
   * Constructor.
   */
  public CSSPreferencesDependency(
    URL url)
  {
    _url = url;
  }

  /* @inheritDoc
   */
  protected void attach()
  {
    CSSOptions.getOptions().addChangeListener(this);
  }

  /* @inheritDoc
   */
  protected void detach()
  {
    CSSOptions.getOptions().removeChangeListener(this);
  }

  /* @inheritDoc
   */
  protected String getLongDescription()
  {
    return CSSExtensionResource.get("PREFERENCES_DEPENDENCY");
  }

  /* @inheritDoc
   */
  protected String getShortDescription()
  {
    return CSSExtensionResource.get("PREFERENCES_DEPENDENCY");
  }


  /* @inheritDoc */
  @Override
  public void stateChanged(ChangeEvent e)
  {
    Node node = NodeFactory.find(_url);

    // Only a text node that NodeFactory already knows for the URL is handled; if find returns null
    // or another node type, the options change is ignored for this file.
    if (node != null && node instanceof TextNode) {
      // Mark the backing model dirty.
      CSSModelManager.getManager().setDirty((TextNode)node);

      fireDependencyChanged(this, true);

      // Reschedule the tasks for the node.
      CSSModelManager.getManager().rescheduleTasks((TextNode)node);
    }
  }

  private URL _url;
}
