/*
 * Finds CSS text embedded in an HTML source node's XML model and reports where it sits in the
 * text. readLock resolves the node's XmlModel through an IDE context, takes its read lock and
 * returns the model as the token. generateFragments and readUnlock cast that token back to
 * XmlModel, so callers must pass the token from readLock and call readUnlock afterwards.
 * generateFragments walks every DOM node until it finds a text node whose parent the metadata
 * resolver maps to the CSS text language.
 */
package oracle.jdevimpl.webapp.css.model;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.metadata.textlanguage.CSSTextLanguage;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlMetadataResolver;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;
import oracle.ide.model.TextNode;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;

import org.w3c.dom.Node;

public class EmbeddedCSSFragmentGenerator implements CSSFragmentGenerator {

    public Object readLock(TextNode textNode) {
        XmlModel model = _getXmlModel(textNode);
        model.acquireReadLock();
        return model;
    }

    public List<int[]> generateFragments(TextNode textNode, Object token) {
        XmlModel model = (XmlModel) token;
        List<int[]> fragments = new ArrayList<int[]>();
        TreeTraversal traversal = model.getTreeTraversal();
        // The loop stops at the first matching text node, so the returned list holds at most one
        // offset pair and is empty when no CSS text exists.
        for (Node node : traversal.allNodes(model.getDocument())) {
             if (DomUtils.isText(node) 
                     && _isCSSNode(model, node.getParentNode())) {
                 int[] offsets = new int[2];
                 // The model's DOM model fills the two-element array for this text node, and that
                 // array is added to the result as it is.
                 model.getDomModel().getTextOffsets(node, offsets);
                 fragments.add(offsets);
                 break;
             }
        }
        return fragments;
    }

    public void readUnlock(TextNode textNode, Object token) {
        XmlModel model = (XmlModel) token;
        model.releaseReadLock();
    }
    
    private static XmlModel _getXmlModel(TextNode textNode) {
        // The cast requires an HtmlSourceNode; any other TextNode fails here with a
        // ClassCastException.
        HtmlSourceNode htmlNode = (HtmlSourceNode)textNode;
        JDevXmlContext ctx = XMLSourceNode.getXmlContext(Context.newIdeContext(htmlNode));
        return ctx.getModel();
    }
    
    private static boolean _isCSSNode(AbstractModel model, Node node) {
        XmlMetadataResolver resolver = model.getXmlMetadataResolver();
        // The resolver's language is compared by identity against the CSSTextLanguage singleton.
        if (resolver.getTextLanguage(node) == CSSTextLanguage.getInstance()) {
            return true;
        }
        return false;
    }
    
}
