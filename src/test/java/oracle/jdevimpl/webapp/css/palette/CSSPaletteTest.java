/*
 * Checks the CSS palette page. It lists the project's .css files together with the saved palette
 * items, which are kept in an XML file under the extension's system directory. Choosing an item in
 * an editor imports or links that sheet, and dragging an item carries the sheet's node.
 * loadExtension runs once: it maps .html files to HtmlSourceNode, initializes CSSEditorAddin,
 * registers the page provider, and writes four files into the shared static directory. Before each
 * test, openProject makes a fresh project of those files the active one. After each test,
 * removeAdded takes the test's items out of the singleton palette model, so the next test starts
 * without them.
 */
package oracle.jdevimpl.webapp.css.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.editor.EditorManager;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;
import oracle.ide.palette2.DefaultPaletteGroup;
import oracle.ide.palette2.DefaultPaletteSection;
import oracle.ide.palette2.PaletteItem;
import oracle.ide.palette2.PaletteManager;
import oracle.ide.palette2.PaletteWindow;
import oracle.javatools.data.HashStructure;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.DataTransferPluginRegistry;
import oracle.javatools.datatransfer.FetchMode;
import oracle.javatools.datatransfer.TransferUtils;
import oracle.jdevimpl.webapp.css.addin.CSSEditorAddin;
import oracle.jdevimpl.webapp.html.HtmlSourceNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CSS palette in a project with two style sheets and a page, loaded as the host loads the extension. */
class CSSPaletteTest {
    @TempDir
    static Path project;
    private final List<CSSPaletteItemModel> added = new ArrayList<CSSPaletteItemModel>();

    @BeforeAll
    static void loadExtension() throws Exception {
        // Without this mapping, index.html would not open as an HtmlSourceNode, and choosing an
        // item in it could not add a link.
        Recognizer.mapExtensionToClass(".html", HtmlSourceNode.class);
        new CSSEditorAddin().initialize();
        PaletteManager.getPaletteManager().registerPalettePageProvider(new CSSPalettePageProvider());
        Files.writeString(project.resolve("a.css"), "p { color: red }\n");
        Files.writeString(Files.createDirectories(project.resolve("sub")).resolve("b.css"), "h1 { color: blue }\n");
        Files.writeString(project.resolve("index.html"), "<html><head></head><body></body></html>");
        // A non-CSS file in the project; the "Project CSS Files" listing below leaves it out.
        Files.writeString(project.resolve("notes.txt"), "");
    }

    @BeforeEach
    void openProject() throws Exception {
        Project p = new Project(project.toUri().toURL());
        for (String file : new String[] { "a.css", "sub/b.css", "index.html", "notes.txt" }) {
            p.add(url(file));
        }
        Ide.setActiveProject(p);
    }

    @AfterEach
    void removeAdded() {
        for (CSSPaletteItemModel item : added) {
            // The palette model is a shared singleton, so items left behind would show up in later
            // tests' listings.
            CSSPalettePages.getInstance().getModel().removeItem(item);
        }
    }

    static URL url(String file) throws Exception {
        return project.resolve(file).toUri().toURL();
    }

    private CSSPaletteItemModel add(String name, String location, boolean predefined) {
        CSSPaletteItemModel item = CSSPaletteItemModel.getInstance(HashStructure.newInstance());
        item.setName(name);
        item.setStyleSheetLocation(location);
        item.setPredefined(predefined);
        // addItem refuses items with no location and items already present, so add also checks
        // that each new item was accepted.
        assertTrue(CSSPalettePages.getInstance().getModel().addItem(item));
        added.add(item);
        return item;
    }

    /** The names of the items in the page's group and section of those names. */
    private static List<String> names(String group, String section) {
        List<String> names = new ArrayList<String>();
        for (DefaultPaletteGroup g : CSSPalettePages.getInstance().getPage().getGroups()) {
            for (DefaultPaletteSection s : g.getSections()) {
                // String.valueOf lets a section with a null name be matched by the string "null",
                // which is how the project-files section is named.
                if (g.getName().equals(group) && String.valueOf(s.getName()).equals(section)) {
                    for (PaletteItem item : s.getItems()) {
                        names.add(item.getName());
                    }
                }
            }
        }
        return names;
    }

    private static String open(String file) throws Exception {
        // findOrCreate makes the node if needed, while text() later uses find because the node
        // already exists by then.
        TextNode node = (TextNode)NodeFactory.findOrCreate(url(file));
        EditorManager.getEditorManager().openEditor(node);
        return file;
    }

    private static String text(String file) throws Exception {
        TextNode node = (TextNode)NodeFactory.find(url(file));
        return node.acquireTextBuffer().getString(0, node.acquireTextBuffer().getLength());
    }

    /**
     * Returns the first item with that name in any group or section, or null if there is none.
     */
    private static PaletteItem item(String name) {
        for (DefaultPaletteGroup g : CSSPalettePages.getInstance().getPage().getGroups()) {
            for (DefaultPaletteSection s : g.getSections()) {
                for (PaletteItem item : s.getItems()) {
                    if (item.getName().equals(name)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Test
    void pageListsProjectSheetsAndTheSavedSheetsBySection() throws Exception {
        open("a.css");
        // predefined true puts the item under "Built In Pages", and false puts it under "User
        // Pages".
        add("Built", url("sub/b.css").toExternalForm(), true);
        add("Mine", url("a.css").toExternalForm(), false);

        // Project sheets are named by their path relative to the project root, and notes.txt and
        // index.html are left out.
        assertEquals(List.of("a.css", "sub/b.css"), names("Project CSS Files", "null"));
        assertTrue(names("CSS", "Built In Pages").contains("Built"));
        assertTrue(names("CSS", "User Pages").contains("Mine"));
        // saved to css-palette-items.xml: a fresh load of the file has it too
        URL file = new URL(ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.css"),
                           "css-palette-items.xml");
        // Loading the saved file again, apart from the live model, checks that addItem wrote both
        // items and their predefined flags to disk.
        CSSPaletteModel reloaded =
            CSSPaletteModel.getInstance((HashStructure)new HashStructureIO(null, "csspalette").load(file));
        List<String> reloadedNames = new ArrayList<String>();
        for (CSSPaletteItemModel item : reloaded.getItems()) {
            reloadedNames.add(item.getName() + " " + item.isPredefined());
        }
        assertTrue(reloadedNames.containsAll(List.of("Built true", "Mine false")));
    }

    @Test
    void choosingAnItemInACSSEditorImportsIt() throws Exception {
        add("Blue", url("sub/b.css").toExternalForm(), false);
        open("a.css");

        PaletteManager.getPaletteManager().getPaletteWindow().chooseItem(item("Blue"));

        // In a CSS editor, the item becomes an @import with a path starting with '/' relative to
        // the project, placed at the start of the buffer with a newline before it.
        assertEquals("\n@import url('/sub/b.css');\np { color: red }\n", text("a.css"));
    }

    @Test
    void choosingAnItemInAnHtmlEditorLinksIt() throws Exception {
        add("Blue", url("sub/b.css").toExternalForm(), false);
        open("index.html");

        PaletteManager.getPaletteManager().getPaletteWindow().chooseItem(item("Blue"));

        // In an HTML editor, a link tag is put at offset 0, and its href is relative to the
        // project with no leading slash.
        assertEquals("<link href=\"sub/b.css\"><html><head></head><body></body></html>", text("index.html"));
    }

    @Test
    void draggingAnItemGivesItsSheet() throws Exception {
        add("Blue", url("sub/b.css").toExternalForm(), false);
        PaletteWindow window = PaletteManager.getPaletteManager().getPaletteWindow();

        AugmentableTransferable t = TransferUtils.asAugmentableTransferable(window.createTransferable(item("Blue")));
        // Augmenting the transferable through the global plugin registry adds the
        // TransferableContext flavor read below.
        DataTransferPluginRegistry.performAugmentation(t, List.of(DataTransferPluginRegistry.getGlobalInstance()));

        TransferableContext dragged =
            (TransferableContext)t.getHighestRankedData(TransferableContext.contextFlavor).getData(FetchMode.STANDARD, false);
        // The first element of the dragged context is the node of the item's sheet.
        assertEquals(url("sub/b.css"), ((Node)dragged.get(0)).getURL());
    }

    @Test
    void modelRefusesItemsWithoutLocationOrAlreadyThereAndNamesThemFromTheirSheet() throws Exception {
        CSSPaletteModel model = CSSPalettePages.getInstance().getModel();
        // With a null name, the item takes its name and description from the sheet's file name
        // without its extension: "dark.css" gives "dark".
        CSSPaletteItemModel item = add(null, "/themes/dark.css", false);

        assertEquals("dark", item.getName());
        assertEquals("dark", item.getDescription());
        CSSPaletteItemModel same = CSSPaletteItemModel.getInstance(HashStructure.newInstance());
        item.copyTo(same.getData());
        // A copy with the same data has the same location, so it counts as already present and is
        // refused.
        assertFalse(model.addItem(same));
        assertFalse(model.addItem(CSSPaletteItemModel.getInstance(HashStructure.newInstance())));
        // An item with no location gets no derived name.
        assertNull(CSSPaletteItemModel.getInstance(HashStructure.newInstance()).getName());
    }
}
