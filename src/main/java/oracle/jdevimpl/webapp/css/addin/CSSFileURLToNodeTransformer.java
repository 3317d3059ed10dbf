/*
 * Turns a URL ending in ".css" into an HTML link element for an XML model. transform first runs
 * canTransform. When the model's context is a JDevXmlContext, it may add the file to the project.
 * It then creates the element under the model's read lock and sets the type, rel and href
 * attributes. potentialKey predicts the element key such a transform would produce without
 * creating anything, and it uses the same namespace lookup.
 */
package oracle.jdevimpl.webapp.css.addin;

import java.net.URL;

import oracle.bali.xml.dom.position.DomPosition;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlContext;
import oracle.ide.Context;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.webapp.datatransfer.URLToNodeTransformer;
import oracle.jdevimpl.webapp.common.html.HtmlUtils;
import oracle.jdevimpl.webapp.metadata.MetadataUtils;
import oracle.jdevimpl.webapp.model.content.dom.util.XmlDomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CSSFileURLToNodeTransformer extends URLToNodeTransformer {

  public Node transform(URL url, Class nodeType, AbstractModel model,
                        DomPosition position, boolean copyURL) {
    // validate the parameters as needed...
    if (!canTransform(url, nodeType, model, position)) {
      return null;
    }

    Context context = null;
    XmlContext xmlContext = model.getContext();
    // Only a JDevXmlContext gets the project step. For other contexts the URL is used as given,
    // and the IDE context stays null.
    if (xmlContext instanceof JDevXmlContext) {
      JDevXmlContext jdevXmlContext = (JDevXmlContext) xmlContext;
      context = JDevXmlContext.createContext(jdevXmlContext);

      // add the CSS file to the project...
      url = HtmlUtils.addURLToProject(url, context,
                                      CSSArb.getString(CSSArb.ADD_STYLE_SHEET_TITLE),
                                      CSSArb.getString(CSSArb.ADD_STYLE_SHEET_PROMPT),
                                      CSSArb.getString(CSSArb.SAVE_STYLE_SHEET_TITLE),
                                      copyURL);
      // A null result from adding the file to the project aborts the transform, and no element is
      // created.
      if (url == null) {
        return null;
      }
    }

    Element linkNode = null;
    // The read lock covers the namespace lookup and the element creation, and it is released in
    // finally even if either throws. The attributes are set after the lock is released, on the new
    // element.
    model.acquireReadLock();
    try {
      // With no drop position, the document itself is used as the node for the namespace lookup.
      Node target =
              position == null ? model.getDocument() : position.getTargetNode();
      String namespace =
        XmlDomUtils.getHtmlNamespace(target, model.getContext());
      linkNode = model.getDocument().createElementNS(namespace, LINK_TAG);
    } finally {
      model.releaseReadLock();
    }
    linkNode.setAttributeNS(null, TYPE_ATTRIBUTE, "text/css");
    linkNode.setAttributeNS(null, REL_ATTRIBUTE, "stylesheet");
    // The href holds the style sheet's path relative to the model's document.
    linkNode.setAttributeNS(null, HREF_ATTRIBUTE,
                            xmlContext.getRelativePathForURL(url));
    return linkNode;
  }

  public XmlKey potentialKey(URL url, Class nodeType, AbstractModel model,
                             DomPosition position) {
    // The lock is taken and released the same way as in transform, and the key is built for "link"
    // in the namespace found at the target.
    XmlKey key = null;
    model.acquireReadLock();
    try {
      Node target =
              position == null ? model.getDocument() : position.getTargetNode();
      String namespace =
        XmlDomUtils.getHtmlNamespace(target, model.getContext());
      key = MetadataUtils.getElementXmlKey(namespace, LINK_TAG);
    } finally {
      model.releaseReadLock();
    }
    return key;
  }

  public boolean canTransform(URL url, Class nodeType, AbstractModel model,
                              DomPosition position) {
    // Both conditions must hold: a URL the base class accepts is still rejected unless it ends in
    // ".css".
    return super.canTransform(url, nodeType, model, position) &&
      URLFileSystem.hasSuffix(url, ".css");
  }

  private static final String LINK_TAG = "link";
  private static final String TYPE_ATTRIBUTE = "type";
  private static final String REL_ATTRIBUTE = "rel";
  private static final String HREF_ATTRIBUTE = "href";
}
