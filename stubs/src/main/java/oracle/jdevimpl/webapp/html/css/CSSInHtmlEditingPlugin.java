/*
 * Stand-in for the HTML editor's CSS support: an HTML editor pane gets an instance of the registered
 * CSS insight provider class, installed on the pane; with the caret in the text of a <style> element,
 * Ctrl+Space and the provider's trigger characters show the list it computes from the start of that
 * text, in the provider's own popup.
 */
package oracle.jdevimpl.webapp.html.css;

import java.util.Collections;
import java.util.List;

import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.metadata.textlanguage.CSSTextLanguage;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.insight.AbstractInsight;
import oracle.javatools.editor.insight.InsightData;
import oracle.javatools.editor.insight.InsightProvider;
import oracle.javatools.editor.insight.InsightView;
import oracle.jdevimpl.webapp.css.insight.CSSInHtmlInsightProvider;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;

import org.w3c.dom.Node;

public class CSSInHtmlEditingPlugin extends AbstractInsight implements InsightProvider
{
    private static Class _providerClass;

    static
    {
        CodeEditor.registerFactory(new EditorPluginsFactory()
        {
            public List createPlugins(Context context)
            {
                return context.getNode() instanceof HtmlSourceNode && _providerClass != null?
                       Collections.singletonList(new CSSInHtmlEditingPlugin(((HtmlSourceNode) context.getNode()).getXmlContext())):
                       Collections.emptyList();
            }
        });
    }

    private final JDevXmlContext _xmlContext;
    private CSSInHtmlInsightProvider _css;

    public static void registerCSSInsightProviderClass(Class providerClass)
    {
        _providerClass = providerClass;
    }

    private CSSInHtmlEditingPlugin(JDevXmlContext xmlContext)
    {
        _xmlContext = xmlContext;
    }

    /** The provider gets the pane; the keys and typed characters come here, to be kept to <style> text. */
    public void install(BasicEditorPane pane)
    {
        try
        {
            _css = (CSSInHtmlInsightProvider) _providerClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        _css.install(pane);
        pane.removeCharacterTypedListener(_css);
        super.install(pane);
    }

    public void deinstall(BasicEditorPane pane)
    {
        _css.deinstall(pane);
        super.deinstall(pane);
    }

    public boolean isInsightTriggerChar(char c)
    {
        return _css.isInsightTriggerChar(c);
    }

    protected InsightProvider createInsightProvider()
    {
        return this;
    }

    /** The provider's data from the start of the <style> text holding the caret; none elsewhere. */
    public InsightData getInsightData(BasicEditorPane pane)
    {
        int start = getStyleTextStart(pane.getCaretPosition());
        return start < 0? null: _css.getInsightData(start);
    }

    public InsightData updateInsightData(BasicEditorPane pane, InsightData lastData)
    {
        return _css.updateInsightData(pane, lastData);
    }

    public InsightView getInsightView()
    {
        return _css.getInsightView();
    }

    private int getStyleTextStart(int caret)
    {
        XmlModel model = _xmlContext.getModel();
        int[] offsets = new int[2];
        for (Node node: model.getTreeTraversal().allNodes(model.getDocument()))
        {
            if (DomUtils.isText(node) &&
                model.getXmlMetadataResolver().getTextLanguage(node.getParentNode()) == CSSTextLanguage.getInstance())
            {
                model.getDomModel().getTextOffsets(node, offsets);
                if (offsets[0] <= caret && caret <= offsets[1])
                {
                    return offsets[0];
                }
            }
        }
        return -1;
    }
}
