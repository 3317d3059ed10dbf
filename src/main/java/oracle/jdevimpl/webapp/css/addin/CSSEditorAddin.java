/*
 * Registers CSS editing support with the IDE. initialize maps ".css" files to CSSSourceNode and
 * then hooks that node type into the recognizer, editor manager, code editor, explorer, palette,
 * history, context menus, refactoring and reformatting, and it starts the nested add-ins as well.
 * The same CSSEditingLayout singleton is registered for both the code editor and the CSS explorer,
 * so either view applies the same default layout. The nested classes work at run time. One
 * validator handles palette picks in a CSS code editor by inserting an import at the caret. The
 * other handles picks in HTML sources by inserting a link element. The editor listener sets help
 * topics when a CSS file opens in a code editor. The menu spec is built on first request and then
 * reused.
 */
package oracle.jdevimpl.webapp.css.addin;

import java.net.URL;

import oracle.bali.xml.addin.palette.XMLPaletteItemHandler;
import oracle.bali.xml.addin.palette.XMLPaletteManager;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.XmlContext;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.ViewSelectionHelper;
import oracle.ide.ceditor.ViewSelectionHelperFactory;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.history.HistoryManager;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.DocumentInfo;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;
import oracle.ide.model.TextNodeHistorian;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.palette.PaletteManager;
import oracle.ide.util.MenuSpec;
import oracle.javatools.datatransfer.DataTransferPluginRegistry;
import oracle.javatools.datatransfer.TransferUtils;
import oracle.jdeveloper.model.JspSourceNode;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdeveloper.webapp.datatransfer.URLToNodeTransformerRegistry;
import oracle.jdeveloper.webapp.utils.WebDocumentUtil;
import oracle.jdevimpl.webapp.common.html.HtmlUtils;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.ceditor.CSSViewSelectionHelper;
import oracle.jdevimpl.webapp.css.ceditor.editing.CSSEditingUtil;
import oracle.jdevimpl.webapp.css.ceditor.insight.CSSInsightProvider;
import oracle.jdevimpl.webapp.css.editor.format.CSSFormattingController;
import oracle.jdevimpl.webapp.css.explorer.CSSErrorNode;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorer;
import oracle.jdevimpl.webapp.css.explorer.CSSExplorerContextMenuListener;
import oracle.jdevimpl.webapp.css.explorer.CSSImportNode;
import oracle.jdevimpl.webapp.css.explorer.CSSSelectorGroupNode;
import oracle.jdevimpl.webapp.css.explorer.CSSSelectorNode;
import oracle.jdevimpl.webapp.css.inspector.CSSInspectorAddin;
import oracle.jdevimpl.webapp.css.inspector.model.FastCSSDeclaration;
import oracle.jdevimpl.webapp.css.model.CSSModelManager;
import oracle.jdevimpl.webapp.css.model.EmbeddedCSSFragmentGenerator;
import oracle.jdevimpl.webapp.css.model.StandaloneCSSFragmentGenerator;
import oracle.jdevimpl.webapp.css.palette.CSSPaletteItem;
import oracle.jdevimpl.webapp.css.palette.CSSPaletteItemModel;
import oracle.jdevimpl.webapp.css.palette.CSSPalettePageProvider;
import oracle.jdevimpl.webapp.css.palette.CSSPaletteWizard;
import oracle.jdevimpl.webapp.css.palette.Palette2ToURLPlugin;
import oracle.jdevimpl.webapp.css.refactoring.CSSFindUsagesController;
import oracle.jdevimpl.webapp.css.refactoring.CSSGotoDeclController;
import oracle.jdevimpl.webapp.css.refactoring.CSSRefactoringController;
import oracle.jdevimpl.webapp.css.refactoring.CSSRefactoringURLHandler;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;
import oracle.jdevimpl.webapp.html.css.CSSInHtmlEditingPlugin;

/**
 * Editor add-in that opens CSSSourceNode documents in the shared CodeEditor and does all CSS
 * registration during initialize.
 */
public class CSSEditorAddin extends EditorAddin {
  /**
   * CSS files have no editor class of their own; they are edited in the general code editor.
   */
  public Class getEditorClass() {
    return CodeEditor.class;
  }

  /**
   * Returns true unconditionally, so this add-in always reports itself as a default editor.
   */
  public boolean isDefault() {
    return true;
  }

  public MenuSpec getMenuSpecification() {
    // Built on the first call and then cached in _mMenuSpec, so later calls return the same
    // instance; there is no locking around this check.
    if (_mMenuSpec == null) {
      _mMenuSpec = new MenuSpec(CSSArb.getString(CSSArb.EDITOR_LABEL),
                                CSSArb.getInteger(CSSArb.EDITOR_MNEMONIC),
                                CSSArb.getIcon(CSSArb.EDITOR_ICON));
    }
    return _mMenuSpec;
  }

  public void initialize() {
    // Any file with a ".css" extension is recognized as a CSSSourceNode; the DocumentInfo below
    // supplies its description and passes null as its second argument.
    Recognizer.mapExtensionToClass(".css", CSSSourceNode.class);
    Recognizer.registerDocumentInfo(CSSSourceNode.class,
                                    new DocumentInfo(CSSArb.getString(CSSArb.CSS_FILE_DESCRIPTION), null));

    // Register TextHistorian
        registerHistorian();

    // register CSS fragment generators...
    CSSModelManager.registerCssFragmentGenerator(CSSSourceNode.class,
                                                 new StandaloneCSSFragmentGenerator());
    // Two generators are registered: standalone CSS files use the standalone generator, and HTML
    // sources use the embedded one, so the CSS model can get fragments from either kind of node.
    CSSModelManager.registerCssFragmentGenerator(HtmlSourceNode.class,
                                                 new EmbeddedCSSFragmentGenerator());

    // register conversions from text sources...
    Class[] conversionSources =
      { TextNode.class, DeployableTextNode.class, HtmlSourceNode.class,
        JspSourceNode.class };
    // Registers a conversion to CSSSourceNode from each of the four text-based node types listed
    // above.
    for (int i = 0; i < conversionSources.length; i++) {
      Recognizer.registerConversion(conversionSources[i], CSSSourceNode.class);
    }

    // register chooser filter...
    DefaultURLFilter cssFilter =
      new DefaultURLFilter(CSSArb.getString(CSSArb.CSS_FILTER_DESCRIPTION), ".css");
    // Adds a ".css" filter, with its localized description, to the IDE's URL chooser dialogs.
    DialogUtil.addURLFilter(cssFilter);

    // register URL-to-Node transformer...
    URLToNodeTransformerRegistry.registerURLToNodeTransformer(new CSSFileURLToNodeTransformer());

    // register Editor...
    Class[] types = { CSSSourceNode.class };
    // Registers this add-in as the editor for CSSSourceNode only.
    EditorManager.getEditorManager().register(this, types);

    // register with the code editor...
    CodeEditor.registerNodeType(CSSSourceNode.class, ".css");
    // register the explorer
    ExplorerManager.getExplorerManager().register(CSSSourceNode.class,
                                                  CSSExplorer.class,
                                                  null);
    // register the CSSExplorerContextMenuListener
    CSSExplorerContextMenuListener listener =
      new CSSExplorerContextMenuListener();
    // One listener instance is shared across all five explorer node types, added once for each
    // type by the loop below.
    Class[] contextClasses = {CSSErrorNode.class,
                              CSSSelectorNode.class,
                              CSSSelectorGroupNode.class,
                              CSSImportNode.class,
                              FastCSSDeclaration.class};
    for (int i = 0; i < contextClasses.length; i++) {
      ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(listener,
                                                                                   contextClasses[i]);
    }

    // register nested add-ins...
    new CSSEditorPluginsAddin().initialize();
    // The nested add-ins are created and initialized here directly, in this order, as part of this
    // add-in's own initialize.
    new FindInExplorerSupport().initialize();
    new CSSInspectorAddin().initialize();

    // register the CSSEditingLayout for CodeEditor and CSSExplorer.  This
    // sets up the default visibility of the style preview window and the
    // CSS inspector.
    Class type = CSSSourceNode.class;
    // The same layout singleton and base name are registered twice, once for CodeEditor and once
    // for CSSExplorer, so opening a CSS file in either view sets the same layout properties.
    EditorManager.getEditorManager().registerPreferredLayoutListener(type,
                                                                     CodeEditor.class,
                                                                     CSSEditingLayout.CSS_EDITING_LAYOUT_BASE_NAME,
                                                                     CSSEditingLayout.getCSSEditingLayout());
    EditorManager.getEditorManager().registerPreferredLayoutListener(type,
                                                                     CSSExplorer.class,
                                                                     CSSEditingLayout.CSS_EDITING_LAYOUT_BASE_NAME,
                                                                     CSSEditingLayout.getCSSEditingLayout());

    // register palette...
    PaletteManager paletteManager = PaletteManager.getPaletteManager();
    // The palette wizard is keyed by "css". A reflective plugin factory built from
    // Palette2ToURLPlugin is added to the global data-transfer registry.
    paletteManager.registerPaletteWizard("css", new CSSPaletteWizard());
    DataTransferPluginRegistry.getGlobalInstance().registerFactory(TransferUtils.createReflectivePluginFactory(Palette2ToURLPlugin.class));

    // register context validators with the palette...
    CSSPalettePageProvider.registerContextValidator(new CSSContextValidator());
    // Two validators are registered: the first covers CSS nodes shown in a code editor, and the
    // second covers HtmlSourceNode documents.
    CSSPalettePageProvider.registerContextValidator(new CSSXmlContextValidator());

    // Only editorOpened does any work in this listener; it sets the help topics for CSS code
    // editors.
    EditorManager.getEditorManager().addEditorListener(new CSSEditorListener());

    // initialize refactoring...
    _initRefactoring();

    //Initialize Reformat
    _initReformat();

    // register the insight provider with the CSS in HTML plugin.
    CSSInHtmlEditingPlugin.registerCSSInsightProviderClass(CSSInsightProvider.class);

    // register a CSS-specific helper for view-selection synchronization...
    CodeEditor.registerViewSelectionHelperFactory(new ViewSelectionHelperFactory() {
        // Called for each code editor. It returns null when the editor's node is not a
        // CSSSourceNode, so only CSS editors get the CSS selection helper.
        public ViewSelectionHelper createSelectionHelper(CodeEditor codeEditor) {
          ViewSelectionHelper helper = null;
          Node     node   = codeEditor.getContext().getNode();

          if (node instanceof CSSSourceNode)
            helper = new CSSViewSelectionHelper();

          return helper;
        }
      });
  }


  //TextNodeHistorian
  protected void registerHistorian() {
    // If no HistoryManager is available, it returns without registering anything.
    HistoryManager manager = HistoryManager.getHistoryManager();
        if (manager == null) {
            return;
        }

        // Any exception from registration is printed and swallowed, so initialize goes on with the
        // remaining registrations.
        try {
            manager.registerHistorian(TextNodeHistorian.class,
                                      CSSSourceNode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
  }

  private void _initRefactoring() {
    // Wires three controllers into context menus: go-to-declaration, find usages and refactoring.
    // The CSS refactoring URL handler is registered with a weight of 0.5.
    RefactoringManager refMgr = RefactoringManager.getRefactoringManager();

    // register a URL handler for CSS refactoring...
    refMgr.registerUrlHandler(new CSSRefactoringURLHandler(), 0.5);

    // setup the go-to-declaration context menu listener...
    CSSGotoDeclController gotoDeclController =
      new CSSGotoDeclController(_GOTO_DECL_CMD_NAME);
    // Added to the editor context menu with no node-type filter, unlike the explorer registration
    // below, which applies only to CSSImportNode.
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener(gotoDeclController);
    ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(gotoDeclController,
                                                                                 CSSImportNode.class);

    // setup the Find all Usage context menu listener...
    CSSFindUsagesController findUsagesController =
      new CSSFindUsagesController();
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener(findUsagesController);
    // Find Usages appears in three places: the editor menu, the application navigator for
    // CSSSourceNode, and the explorer for CSSImportNode.
    NavigatorManager.getApplicationNavigatorManager().getContextMenu().addContextMenuListener(findUsagesController,
                                                                                              CSSSourceNode.class);
    ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(findUsagesController,
                                                                                 CSSImportNode.class);

    // setup the default refactoring actions...
    CSSRefactoringController refactoringController =
      new CSSRefactoringController();
    // The refactoring controller is added to the editor menu and, for CSSSourceNode only, to the
    // navigator menu.
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener(refactoringController);
    NavigatorManager.getApplicationNavigatorManager().getContextMenu().addContextMenuListener(refactoringController,
                                                                                              CSSSourceNode.class);
  }

  private void _initReformat() {
    // Reformatting is offered from the editor context menu and, for CSS nodes, from the
    // application navigator menu.
    CSSFormattingController formattingController = new CSSFormattingController();
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener(formattingController);
    NavigatorManager.getApplicationNavigatorManager().getContextMenu().addContextMenuListener(formattingController,
                                                                                               CSSSourceNode.class);
  }

  /**
   * Palette validator for CSS sources: a context is valid only when the base node-type check
   * passes and the view is a CodeEditor.
   */
  private static class CSSContextValidator extends CSSPalettePageProvider.NodeTypeContextValidator {
    CSSContextValidator() {
      super(CSSSourceNode.class, false);
    }

    public boolean isValidContext(Context context) {
      return super.isValidContext(context) && context.getView() instanceof CodeEditor;
    }

    /**
     * If the current editor is a CodeEditor and the item's "location" data is a String that
     * resolves to a URL, it inserts an import for that URL at the caret in the focused pane's
     * document and returns true. In every other case it falls back to the superclass.
     */
    public boolean handleItemSelected(CSSPaletteItem item, Context context) {
      Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
      if (currentEditor instanceof CodeEditor) {
        CodeEditor editor = (CodeEditor) currentEditor;
        Object location = item.getData("location");
        if (location instanceof String) {
          URL fileURL = CSSPaletteItemModel.getURL((String) location);
          if (fileURL != null) {
            CSSEditingUtil.insertImport(editor.getCaretPosition(),
                                        editor.getFocusedEditorPane().getDocument(),
                                        fileURL, context);
            return true;
          }
        }
      }
      return super.handleItemSelected(item, context);
    }
  }

  /**
   * Palette validator for HtmlSourceNode documents, constructed with the flag set to true.
   */
  private static class CSSXmlContextValidator extends CSSPalettePageProvider.NodeTypeContextValidator {
    CSSXmlContextValidator() {
      super(HtmlSourceNode.class, true);
    }

    /**
     * Tries to insert a link element for the chosen style sheet. It returns true on every path,
     * including when nothing is inserted, so the superclass handler never runs.
     */
    public boolean handleItemSelected(CSSPaletteItem item, Context context) {
      Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
      if (currentEditor != null) {
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        if (editor != null) {
          // Both an XmlContext and a palette item handler for this editor class are required; if
          // either is null, nothing is inserted.
          XmlContext xmlContext = JDevXmlContext.getXmlContext(editor.getContext());
          XMLPaletteItemHandler handler = XMLPaletteManager.getItemHandler(editor.getClass());
          if (handler != null && xmlContext != null) {
            Object location = item.getData("location");
            if (location instanceof String) {
              URL fileURL = CSSPaletteItemModel.getURL((String) location);
              if (fileURL != null) {
                // The style sheet may first be added to the project using the localized titles and
                // an empty prompt. A null result stops the insertion.
                fileURL = HtmlUtils.addURLToProject(fileURL, context,
                                                    CSSExtensionResource.get("ADD_STYLE_SHEET_TO_PROJECT"),
                                                    "",
                                                    CSSExtensionResource.get("SAVE_STYLE_SHEET_FILE"),
                                                    true);
                if (fileURL != null) {
                  // build an element key for the style sheet link...
                  String htmlNS =
                    WebDocumentUtil.findHtmlNamespace(xmlContext.getModel(), null);
                  // The key names a "link" element in the document's HTML namespace, with "href"
                  // set to the style sheet path relative to the document.
                  QualifiedName qName =
                    QualifiedName.getQualifiedName(htmlNS, "link",
                                                   null, "href",
                                                   xmlContext.getRelativePathForURL(fileURL));
                  XmlKey styleLinkKey =
                    ImmutableXmlKey.createElementKey(qName);
                  // The handler inserts the element described by the key into the current editor's
                  // context.
                  handler.insertItem(editor.getContext(), styleLinkKey, editor);
                }
              }
            }
          }
        }
      }
      return true;
    }
  }

  /**
   * Listens for opened editors. The activated, closed and deactivated callbacks do nothing.
   */
  private static class CSSEditorListener implements EditorListener {
    public void editorOpened(Editor editor) {
      Context c = editor.getContext();
      // Editors with no context are ignored.
      if (null == c) return;
      if(editor instanceof CodeEditor) {
        Node  node = c.getNode();
        // Only CSS nodes shown in a CodeEditor are changed; the editor and its toolbar get the
        // same help topic.
        if (null != node && (node instanceof CSSSourceNode)) {
           CodeEditor ce = (CodeEditor)editor;
           ce.setHelpInfo(new HelpInfo("css_acsseditor_html"));
           ce.setToolbarHelpInfo(new HelpInfo("css_acsseditor_html"));
        }
      }
    }
    public void editorActivated(Editor editor){}
    public void editorClosed(Editor editor){}
    public void editorDeactivated(Editor editor){}
   }

  /**
   * Created lazily by getMenuSpecification and kept for the life of the add-in.
   */
  private MenuSpec _mMenuSpec;
  /**
   * Command name handed to the go-to-declaration controller when it is built.
   */
  private static final String _GOTO_DECL_CMD_NAME =
    "ojjb.BrowseSymbol";
}
