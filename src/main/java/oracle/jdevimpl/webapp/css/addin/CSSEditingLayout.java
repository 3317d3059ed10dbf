package oracle.jdevimpl.webapp.css.addin;

import oracle.ide.layout.Layout;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;

/**
 * PreferredLayoutListener which is active whenever a <tt>CSSSourceNode</tt>
 * is opened in a <tt>Editor</tt>.
 * It sets the layout properties which define whether to use the StylePreview
 * window and the Inspector.
 *
 *
 */
public class CSSEditingLayout implements PreferredLayoutListener {

  /**
   *
   * @param e Current Layout Event
   */
  public void onInitializeLayout (PreferredLayoutEvent e) {
    // Both flags are stored as the string "true", not as Boolean objects.
    Layout layout = e.getLayout();
    // CSS editing defaults -- show the style preview and inspector
    layout.setProperty ("Layout.ShowStylePreview",
                        Boolean.TRUE.toString());
    layout.setProperty ("Layout.ShowInspector",
                        Boolean.TRUE.toString());
  }

  /**
   *
   * @param e Current Layout Event
   */
  public void onPreferredLayoutActivate  (PreferredLayoutEvent e) {
  }

  /**
   * Get a CSSEditingLayout
   * @return CSSEditingLayout generated
   */
  public static CSSEditingLayout getCSSEditingLayout() {
    // Created on the first call and reused afterwards, so both registrations in CSSEditorAddin
    // share one listener.
    if (instance == null) {
      instance = new CSSEditingLayout();
    }
    return instance;
  }

  /**
   * Construct a CSSEditingLayout
   */
  private CSSEditingLayout() {
  }

  private static CSSEditingLayout instance;
  /**
   * Base name under which this listener is registered for the code editor and the CSS explorer.
   */
  public static final String CSS_EDITING_LAYOUT_BASE_NAME =
    CSSArb.getString(CSSArb.CSS_EDITING_LAYOUT);
}
