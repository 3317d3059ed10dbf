package oracle.jdevimpl.webapp.css.preview;

import java.awt.Component;

import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CursorListener;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.model.TextNode;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.css.model.CSSModel;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleRule;

/**
 * Dockable window that shows the style rule under the caret of the current CSS editor applied to
 * a sample text. It follows the caret of the CSS editor last opened or activated.
 */
public class StylePreviewWindow
  implements Dockable, EditorListener, CursorListener {

  public static final int NEW_STYLE_PREVIEW_CMD_ID =
    Ide.findOrCreateCmdID("CSS.NEW_STYLE_PREVIEW");

  private static final ViewId VIEW_ID = new ViewId("StylePreviewWindow", "ShowStylePreview");

  private static final String SAMPLE_TEXT =
    "The quick brown fox jumps over the lazy dog. 0123456789";

  private static StylePreviewWindow _instance;

  private final JEditorPane _pane = new JEditorPane("text/html", "");
  private final JScrollPane _gui = new JScrollPane(_pane);
  private CodeEditor _editor;

  public static synchronized StylePreviewWindow getInstance() {
    if (_instance == null) {
      _instance = new StylePreviewWindow();
    }
    return _instance;
  }

  private StylePreviewWindow() {
    _pane.setEditable(false);
    EditorManager.getEditorManager().addEditorListener(this);
    // follow the editor already open when the window is first asked for
    editorActivated(EditorManager.getEditorManager().getCurrentEditor());
  }

  /**
   * Docks the window (beside the inspector, through its factory) if it is not docked yet and
   * brings it to front.
   */
  public void show() {
    DockStation.getDockStation().setDockableVisible(this, true);
  }

  public ViewId getViewId() {
    return VIEW_ID;
  }

  public String getTitleName() {
    return CSSExtensionResource.get(CSSExtensionResource.STYLE_PREVIEW);
  }

  public Component getGUI() {
    return _gui;
  }

  public void editorOpened(Editor editor) {
    editorActivated(editor);
  }

  public void editorActivated(Editor editor) {
    if (editor instanceof CodeEditor && editor != _editor && editor.getContext() != null
        && editor.getContext().getNode() instanceof CSSSourceNode) {
      if (_editor != null) {
        _editor.removeCursorListener(this);
      }
      _editor = (CodeEditor) editor;
      _editor.addCursorListener(this, true);
      cursorUpdate(_editor);
    }
  }

  public void editorDeactivated(Editor editor) {
  }

  public void editorClosed(Editor editor) {
    if (editor == _editor) {
      _editor.removeCursorListener(this);
      _editor = null;
      showRule(null, "");
    }
  }

  /**
   * Shows the style rule whose location holds the caret; both ends of the location are
   * inclusive, as for the structure pane's selection.
   */
  public void cursorUpdate(CodeEditor codeEditor) {
    TextNode node = (TextNode) codeEditor.getContext().getNode();
    CSSModel model = (CSSModel) CSSModelManager.getManager().getModel(node);
    int caret = codeEditor.getCaretPosition();
    for (Map.Entry<Object, Pair<Integer, Integer>> e : model.getRuleLocations().entrySet()) {
      if (e.getKey() instanceof OCSSStyleRule
          && e.getValue().getFirst() <= caret && caret <= e.getValue().getSecond()) {
        OCSSStyleRule rule = (OCSSStyleRule) e.getKey();
        showRule(rule.getSelectorText(), rule.getStyle().getCssText());
        return;
      }
    }
    showRule(null, "");
  }

  private void showRule(String selectorText, String declarations) {
    String title = selectorText == null ? "" : escape(selectorText);
    _pane.setText("<html><body><p><b>" + title + "</b></p><p style=\"" + escape(declarations)
                  + "\">" + SAMPLE_TEXT + "</p></body></html>");
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
