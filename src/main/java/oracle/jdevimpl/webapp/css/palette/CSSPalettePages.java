/*
 * Loads the CSS palette's item model from an XML file in the extension's system directory, shows
 * it as one palette page, and writes it back whenever it changes. A structure listener on the
 * loaded data drives each cycle: save, refill the page, then tell PalettePagesListeners the page
 * was updated. Palette window events feed in as well: closing the palette forgets the tracked
 * project, and a default-create selection of a CSS item goes to the context validator. The current
 * project is held weakly and is pushed into the page only when it differs from the one before.
 */
package oracle.jdevimpl.webapp.css.palette;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.palette2.PaletteEvent;
import oracle.ide.palette2.PaletteItem;
import oracle.ide.palette2.PaletteListener;
import oracle.ide.palette2.PaletteManager;
import oracle.ide.palette2.PalettePage;
import oracle.ide.palette2.PalettePages;
import oracle.ide.palette2.PalettePagesListener;
import oracle.ide.palette2.PaletteWindow;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;

public final class CSSPalettePages extends PalettePages  implements PaletteListener{
    /**
     * Namespace and root element are shared by loading and saving, so the file that is written can
     * be read back in the same form.
     */
    private static String nsURI=
        "http://xmlns.oracle.com/jdeveloper/1013/extension";
    private static String rootName="csspalette";

    private static CSSPalettePages instance;
    private final URL paletteItemsURL;
    private CSSPaletteModel pageModel;
    /**
     * Attached to the loaded structure in getModel, so every edit of the model saves the file and
     * refreshes the page.
     */
    private StructureChangeListener modelListener =
        new StructureChangeListener() {
        public void structureValuesChanged(StructureChangeEvent e) {
            modelChanged(e);
        }
    };
    private CSSPalettePage page;
    private CSSPalettePageProvider.ContextValidator contextValidator;
    private List<PalettePagesListener> listeners= new ArrayList<PalettePagesListener>();
    /**
     * Weak, so the palette does not keep a project alive; a collected project reads back as null,
     * the same as having no context.
     */
    private WeakReference<Project> currentProjectRef;

    
    public static CSSPalettePages getInstance() {
        if (instance == null) {
            instance = new CSSPalettePages();
        }
        return instance;
    }
    
    /**
     * The items file path is the oracle.css system directory path with css-palette-items.xml
     * appended. Registering here means palette events reach this object as soon as it exists.
     */
    private CSSPalettePages() {
        URL extDir= 
            ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.css");
        paletteItemsURL = URLFactory.newFileURL(extDir.getPath()+"css-palette-items.xml");
        
        PaletteWindow pWindow= PaletteManager.getPaletteManager().getPaletteWindow();
        pWindow.addPaletteListener(this);
    }
    
    /**
     * Only a change of project repaints; a null context counts as a change to no project. Before
     * getPage has created the page, only the reference is stored, and getPage reads it later.
     */
    void setContext(Context context) {
        Project prevProject = getCurrentProject();
        
        Project newProject =
            context == null ? null : context.getProject();
        currentProjectRef = new WeakReference<Project>(newProject);
        if (prevProject != newProject && page != null) {
            page.update(newProject);
            firePageUpdateEvent(page);
        }
    }
    
    void setContextValidator(
            CSSPalettePageProvider.ContextValidator contextValidator) {
        this.contextValidator = contextValidator;
    }
    
    synchronized void clearContext() {
        currentProjectRef = null;
    }
    
    /**
     * Loads at most once. A missing or unreadable file gives an empty structure, so the palette
     * starts blank instead of failing. The listener is attached only after the model wraps the
     * structure.
     */
    public CSSPaletteModel getModel() {
        if (pageModel == null) {
            HashStructure hash = null;
            try {
                HashStructureIO hashIO =
                    new HashStructureIO(nsURI, rootName);
                hash = (HashStructure)hashIO.load(paletteItemsURL);
            } catch (IOException e) {
                hash = HashStructure.newInstance();
            }
            pageModel = CSSPaletteModel.getInstance(hash);
            hash.addStructureChangeListener(modelListener);
        }
        return pageModel;
    }

    /**
     * Writes a fresh copy of the model, not the loaded structure. A failed write is only printed,
     * so the edits stay in memory and are written whole on the next change.
     */
    public void saveModel() {
        CSSPaletteModel model = getModel();
        HashStructure hash = HashStructure.newInstance();
        model.copyTo(hash);
        try {
            HashStructureIO hashIO =
                new HashStructureIO(nsURI, rootName);
            hashIO.save(paletteItemsURL, hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  
    /**
     * Filled from the model and then given the project, because setContext skips the page while it
     * does not exist.
     */
    public CSSPalettePage getPage() {
        if (page == null) {
            page = new CSSPalettePage();
            page.populate(getModel());
            page.update(getCurrentProject());
        }
        return page;
    }

    public Collection<PalettePage> getPages() {
        return Collections.singletonList(
                getPage());
    } //getPages()

    /**
     * Only the provider id CSS-PALETTE-PAGES is answered; any other id gives null.
     */
    public PaletteItem getItem(String providerId, String itemId) {
        PaletteItem item = null;
        if ("CSS-PALETTE-PAGES".equals(providerId)) {
            item = getPage().getItem(itemId);
        }
        return item;
    } //getItem()

    public void addPalettePagesListener(PalettePagesListener listener) {
        if (!listeners.contains(listener)) { 
          listeners.add(listener);
        }
    } //addPalettePagesListener()

    public void removePalettePagesListener(PalettePagesListener listener) {
        listeners.remove(listener);
    } //removePalettePagesListener()
    
    public void paletteOpened(PaletteEvent event) {
    }
    
    /**
     * Dropping the project means the next setContext, even for the same project, counts as a
     * change and repaints.
     */
    public void paletteClosed(PaletteEvent event) {
        clearContext();
    }
    
    public void selectionChanged(PaletteEvent event) {
    }
    
    /**
     * Only the default-create action on a CSS item is forwarded, and only while a validator is
     * set.
     */
    public void itemSelected(PaletteEvent event) {
        if (event.getAction().equals("PALETTE2_ITEM_DEFAULTCREATE") 
                && event.getSource() instanceof CSSPaletteItem) {
            CSSPaletteItem paletteItem = (CSSPaletteItem) event.getSource();
            if (contextValidator != null) {
                PaletteWindow pWindow= PaletteManager.getPaletteManager().getPaletteWindow();
                contextValidator.handleItemSelected(paletteItem, pWindow.getContext()  );
            }
        }      
    }
    
    public void itemUnselected(PaletteEvent event) {
    }
    
    public void stickyModeActivated(PaletteEvent event) {
    }
    
    public void stickyModeDeactivated(PaletteEvent event) {}
    
    private synchronized Project getCurrentProject() {
  	        return currentProjectRef == null ? null : currentProjectRef.get();
    }
    
    private void modelChanged(StructureChangeEvent e) {
        saveModel();
        if (page != null) {
            page.populate(getModel());
            firePageUpdateEvent(page);
        }
    }

    /**
     * Added and removed sets are empty and the updated set holds just the given page.
     */
    void firePageUpdateEvent(PalettePage page) {
        Set<PalettePage> updatedSet = Collections.singleton(page);
        for (PalettePagesListener listener : listeners) {
            listener.palettePagesChanged(
                Collections.EMPTY_SET,
                Collections.EMPTY_SET,
                updatedSet);
        }
    }
   
}
