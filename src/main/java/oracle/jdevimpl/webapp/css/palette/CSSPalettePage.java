/*
 * Builds the CSS palette page from two groups: one filled from a CSSPaletteModel, with items
 * sorted into sections, and one listing the CSS files of the current project. populate replaces
 * the model group and clears the section map before adding items. update replaces the project
 * group, queries the project's index asynchronously for files with CSS extensions, and points the
 * inner observer at that project. The observer then adds or removes project items as children join
 * or leave the project, and detaches when the project closes. Changes to the project section are
 * announced through CSSPalettePages.firePageUpdateEvent.
 */
package oracle.jdevimpl.webapp.css.palette;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ide.Ide;
import oracle.ide.config.DocumentExtensions;
import oracle.ide.config.IdeSettings;
import oracle.ide.index.Index;
import oracle.ide.index.IndexManager;
import oracle.ide.index.QueryCriteria;
import oracle.ide.index.ResultCallback;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.palette2.DefaultPalettePage;
import oracle.ide.palette2.DefaultPaletteSection;
import oracle.ide.palette2.PaletteItem;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

/** Palette page for CSS resources of an HTML/JSP project.
 */
public class CSSPalettePage extends DefaultPalettePage {
    /**
     * These settings are also read by CSSPaletteGroup, so every group carries the page's
     * description, icon, file types and scopes.
     */
    static final String name = "CSS";
    static final String description = 
        "oracle.jdevimpl.webapp.css.palette.CSSEditor";
    static final String icon = 
        CSSExtensionResource.get("CSS_PALATTE_ICON");
    /**
     * Because this is null, ids built from it by concatenation start with "null", for example
     * "null.project-group".
     */
    static final String pageId = null;
    static final String pageEditor = null;
    static final String projectConfiguration = null;
    static final List<String> showForTypes = 
        Arrays.asList("html", "htm", "xhtml", "jsp", "jspx", "css");
    static final List<String> technologyScopes = 
        Arrays.asList("JSP", "HTML");
    static final String type = "css";

    public CSSPalettePage() {
        super(name,
                description,
                icon,
                pageId,
                pageEditor,
                projectConfiguration,
                showForTypes,
                technologyScopes, type, null);
    }

    /**
     * Returns the group built by the last populate call, or null before the first one.
     */
    public CSSPaletteGroup getGroup() {
        return m_Group;
    }

    void populate(CSSPaletteModel model) {
        // Remove existing group and sections from page.
        if (m_Group != null) {
            removeGroup(m_Group);
        }
        // The map only tracks sections of the model group, so it is cleared with that group;
        // otherwise new items would land in sections of the removed group.
        m_Sections.clear();
        
        // Create new group to contain the items of the model.
        m_Group = new CSSPaletteGroup(); 
        addGroup(m_Group);
        
        // Add items one by one.
        for (CSSPaletteItemModel item: model.getItems()) {
            addItem(item);
        }
    }

    /**
     * Picks the section in this order: predefined items go to the built-in section, then an
     * explicit section name applies, and otherwise the user section is used. For example, a
     * non-predefined item with section "Themes" goes to a section named "Themes" with id
     * "Themes_ID", which is created for the first such item.
     */
    private void addItem(CSSPaletteItemModel itemModel) {
        if (itemModel.getStyleSheetLocation() == null) {
            return; // items without a style sheet location are skipped
        }
        // Create item and add to section
        PaletteItem cssItem = new CSSPaletteItem(itemModel);
        String sectionName;
        if (itemModel.isPredefined()) {
            sectionName = CSSExtensionResource.get("BUILT_IN_PAGES");
        } else if (itemModel.getSectionName() != null) {
            sectionName = itemModel.getSectionName();
        } else {
            sectionName = CSSExtensionResource.get("USER_PAGES");
        }
        
        DefaultPaletteSection section = m_Sections.get(sectionName);
        if (section == null) {
            section = new DefaultPaletteSection(sectionName, sectionName + "_ID");
            m_Sections.put(sectionName, section);
            m_Group.addSection(section);
        }
        section.addItem(cssItem);
    }

    /**
     * The project group is rebuilt on every call, so calling this again for a new project or after
     * project changes replaces the old list.
     */
    void update(final Project project) {
        // Remove any Project CSS files such that this method may be called
        // when a new Project is selected or the contents of the Project
        // changes.
        if (m_ProjectGroup != null) {
            removeGroup(m_ProjectGroup);
        }

        // Create new group to contain Project CSS files
        m_ProjectGroup =
                new CSSPaletteGroup(CSSExtensionResource.get("PROJECT_CSS_FILES"),
                                 pageId + ".project-group");
        addGroup(m_ProjectGroup);

        // For a null project the group stays empty with no section, and the observer is detached
        // further on.
        if (project != null) {
            // We'll have just one section.
            final DefaultPaletteSection projectSection = new DefaultPaletteSection();
            m_ProjectGroup.addSection(projectSection);

            QueryCriteria criteria = new QueryCriteria();
            IdeSettings ideSettings = Ide.getSettings();
            // The query is limited to the extensions the IDE maps to CSSSourceNode; if that set is
            // empty, no extension criterion is added, and without the setting ".css" is used.
            if (ideSettings != null &&
                ideSettings.hasData("document-extensions-options")) {
                DocumentExtensions extensions =
                    (DocumentExtensions)ideSettings.getData("document-extensions-options");
                Set<String> nodeExtensions =
                    extensions.getNodeExtensions(CSSSourceNode.class, false);
                if (!nodeExtensions.isEmpty()) {
                    StringBuilder extensionExpr = new StringBuilder();
                    Iterator<String> iterator = nodeExtensions.iterator();
                    // Extensions are joined with '|' and no trailing separator, for example ".css"
                    // and ".ccss" give ".css|.ccss".
                    if (iterator.hasNext()) {
                        while (true) {
                            extensionExpr.append(iterator.next());
                            if (iterator.hasNext()) {
                                extensionExpr.append('|');
                            } else {
                                break;
                            }
                        }
                    }
                    criteria.put("file.extension", extensionExpr.toString());
                }
            } else {
                // We don't have a valid user-defined set of extensions in
                // Data so default to ".css".
                criteria.put("file.extension", ".css");
            }

            IndexManager manager = IndexManager.getIndexManager();
            // The index is obtained for the project's HTML content set and held until the
            // callback's done releases it.
            final Index index =
                    manager.getIndex(project, J2eeSettings.getInstance(project).getHtmlContentSet());
            // Results arrive one URL at a time, and each accepted file fires a page update event
            // of its own.
            ResultCallback<URL> callback = new ResultCallback<URL>() {
                @Override
                public void result(URL url) {
                    // Prune out any CSS files that aren't node types we expect.  We can use
                    // NodeFactory to help us generate the appropriate node from the URL.
                    try {
                        // Only URLs that NodeFactory turns into CSSSourceNode become items;
                        // reflection failures are printed and that URL is skipped.
                        Node urlNode = NodeFactory.findOrCreate(url);
                        if (urlNode instanceof CSSSourceNode) {
                            PaletteItem cssItem = new CSSPaletteItem(project, url);
                            projectSection.addItem(cssItem);
                            CSSPalettePages.getInstance().firePageUpdateEvent(CSSPalettePage.this);
                        }
                    } catch (IllegalAccessException iee) {
                        iee.printStackTrace();
                    } catch (InstantiationException ie) {
                        ie.printStackTrace();
                    }
                }

                public void done() {
                    index.release();
                }
            };

            index.query(criteria, callback);
        }

        // Observe changes to the project so we can remove/add to the
        // palette page.
        m_ProjectObserver.changeProject(project);
    }

    /**
     * Handles the children of one project change message, ignoring anything that is not a
     * CSSSourceNode. It uses the project group's first section, which update creates whenever it
     * attaches the observer to a non-null project.
     */
    private void updateProjectGroup(List childList, Project project, boolean added) {
        // Collect the URLs of the CSS nodes among the children.
        List<URL> cssURLs = new LinkedList<URL>();
        for (Object child : childList) {
            if (child instanceof CSSSourceNode) {
                cssURLs.add(((CSSSourceNode)child).getURL());
            }
        }
        
        if (!cssURLs.isEmpty()) {
            boolean changed = false;
            DefaultPaletteSection projectSection =
                m_ProjectGroup.getSections().iterator().next();
            for (URL cssNodeURL : cssURLs) {
                // Don't add the file if it's already in the Project
                // section.
                String itemID = CSSPaletteItem.getItemId(cssNodeURL);
                // Item ids come from the URL through CSSPaletteItem.getItemId, so an add skips
                // files already listed and a remove ignores unknown ones.
                PaletteItem existingItem = projectSection.getItem(itemID);
                if (added) {
                    if (existingItem == null) {
                        PaletteItem cssItem =
                            new CSSPaletteItem(project, cssNodeURL);
                        projectSection.addItem(cssItem);
                        changed = true;
                    }
                } else {
                    if (existingItem != null) {
                        // Remove item from the section
                        projectSection.removeItem(existingItem);
                        changed = true;
                    }
                }
            }
            // One update event is fired per message, and only if the section changed.
            if (changed) {
                CSSPalettePages.getInstance().firePageUpdateEvent(this);
            }

        }

    }

    /**
     * Observes at most one project; changeProject detaches from the old project before attaching
     * to the new one, so the page never listens to two projects.
     */
    private class ProjectObserver implements Observer {
        private Project m_ObservedProject;

        public void changeProject(Project prj) {
            if (m_ObservedProject != null) {
                m_ObservedProject.detach(this);
            }
            m_ObservedProject = prj;
            if (m_ObservedProject != null) {
                m_ObservedProject.attach(this);
            }
        }

        public void update(Object observed, UpdateMessage change) {
            // When the project closes the observer detaches and forgets it, but items already
            // listed stay in the section.
            if (change.getMessageID() == UpdateMessage.OBJECT_CLOSING) {
                changeProject(null);
                return;
            }

            boolean added = false;
            List childList = null;
            // Messages other than child added or removed leave childList null and are ignored.
            if (change.getMessageID() == UpdateMessage.CHILD_ADDED) {
                childList = change.getAddObjects();
                added = true;
            } else if (change.getMessageID() == UpdateMessage.CHILD_REMOVED) {
                childList = change.getRemoveObjects();
                added = false;
            }

            if (childList != null) {
                updateProjectGroup(childList, m_ObservedProject, added);
            }
        }
    }

    private ProjectObserver m_ProjectObserver = new ProjectObserver();
    private CSSPaletteGroup m_Group;
    private CSSPaletteGroup m_ProjectGroup;
    /**
     * Maps a section name to its section in the model group, so items sharing a section name share
     * one section.
     */
    private Map<String, DefaultPaletteSection> m_Sections =
        new HashMap<String, DefaultPaletteSection>();
}
