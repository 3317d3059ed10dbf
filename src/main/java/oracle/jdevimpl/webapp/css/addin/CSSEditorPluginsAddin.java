/*
 * Supplies the code editor's plugins for CSS sources. initialize registers this object as a code
 * editor plugin factory, and createPlugins then builds a list for each editor context. A CSS node
 * gets insight, editing, folding, drop handling and underlining. Any other node gets an empty
 * list.
 */
package oracle.jdevimpl.webapp.css.addin;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;
import oracle.jdevimpl.webapp.css.ceditor.CSSCodeEditorDropHandler;
import oracle.jdevimpl.webapp.css.ceditor.CSSCodeFoldingPlugin;
import oracle.jdevimpl.webapp.css.ceditor.CSSUnderlinesPlugin;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSEditingPlugin;
import oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightProvider;

/**
 * Plugin factory that add any plugins desired for CSS Sources within
 * JDeveloper.
 *
 *
 */
public class CSSEditorPluginsAddin implements Addin,
                                              EditorPluginsFactory {
  public void initialize() {
    CodeEditor.registerFactory(this);
  }

  public List createPlugins(Context ideContext) {
    // The list starts with zero capacity, so a non-CSS context gets an empty list, never null.
    ArrayList list = new ArrayList(0);
    Node ideNode = ideContext.getNode();
    if (ideNode instanceof CSSSourceNode) {
      CSSSourceNode cssNode = (CSSSourceNode) ideNode;
      list.add(new CSSInsightProvider(cssNode));
      list.add(new CSSEditingPlugin());
      list.add(new CSSCodeFoldingPlugin(cssNode));
      // The drop handler receives the whole IDE context; the insight and folding plugins receive
      // only the CSS node.
      list.add(new CSSCodeEditorDropHandler(ideContext));
      list.add(new CSSUnderlinesPlugin());
    }
    return list;
  }
}
