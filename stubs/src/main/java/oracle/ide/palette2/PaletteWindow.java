/*
 * Stand-in for the host's palette window: follows the current editor's context, asks the page
 * providers for their pages and shows them in a JTree, with the user's component page; double-click
 * chooses an item, dragging one offers it in PaletteItem.PALETTE_ITEM_FLAVOR, and the popup menu runs
 * the wizard that adds an item of a type to the user's page.
 */
package oracle.ide.palette2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;

public class PaletteWindow implements PalettePagesListener
{
    private Context _context;
    private final List<PalettePages> _pages = new ArrayList<PalettePages>();
    private final List<PaletteListener> _listeners = new CopyOnWriteArrayList<PaletteListener>();
    private JTree _tree;

    PaletteWindow()
    {
        EditorManager.getEditorManager().addEditorListener(new EditorListener()
        {
            public void editorOpened(Editor editor)
            {
                setContext(editor.getContext());
            }

            public void editorActivated(Editor editor)
            {
                setContext(editor.getContext());
            }

            public void editorDeactivated(Editor editor)
            {
            }

            public void editorClosed(Editor editor)
            {
            }
        });
    }

    public Context getContext()
    {
        return _context;
    }

    /** Shows the pages the providers give for the context. */
    public void setContext(Context context)
    {
        List<PalettePages> pages = new ArrayList<PalettePages>();
        for (PalettePageProvider provider: PaletteManager.getPaletteManager().getPalettePageProviders())
        {
            PalettePages p = provider.createPalettePages(context);
            if (p != null)
            {
                pages.add(p);
            }
        }
        synchronized (this)
        {
            for (PalettePages p: _pages)
            {
                p.removePalettePagesListener(this);
            }
            _context = context;
            _pages.clear();
            _pages.addAll(pages);
            for (PalettePages p: _pages)
            {
                p.addPalettePagesListener(this);
            }
        }
        refresh();
    }

    public synchronized List<PalettePage> getPages()
    {
        List<PalettePage> pages = new ArrayList<PalettePage>();
        for (PalettePages p: _pages)
        {
            pages.addAll(p.getPages());
        }
        return pages;
    }

    public void addPaletteListener(PaletteListener listener)
    {
        _listeners.add(listener);
    }

    public void open()
    {
        for (PaletteListener l: _listeners)
        {
            l.paletteOpened(new PaletteEvent(this, "PALETTE2_OPENED"));
        }
    }

    public void close()
    {
        for (PaletteListener l: _listeners)
        {
            l.paletteClosed(new PaletteEvent(this, "PALETTE2_CLOSED"));
        }
    }

    /** Chooses the item: it is to be created in the current editor. */
    public void chooseItem(PaletteItem item)
    {
        for (PaletteListener l: _listeners)
        {
            l.itemSelected(new PaletteEvent(item, PaletteEvent.ITEM_DEFAULTCREATE));
        }
    }

    /** What dragging the item offers. */
    public Transferable createTransferable(final PaletteItem item)
    {
        return new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] { PaletteItem.PALETTE_ITEM_FLAVOR };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return PaletteItem.PALETTE_ITEM_FLAVOR.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
            {
                if (!isDataFlavorSupported(flavor))
                {
                    throw new UnsupportedFlavorException(flavor);
                }
                return item;
            }
        };
    }

    public void palettePagesChanged(Set<PalettePage> added, Set<PalettePage> removed, Set<PalettePage> updated)
    {
        refresh();
    }

    /** The window's tree of pages, groups, sections and items. */
    public synchronized JComponent getGUI()
    {
        if (_tree == null)
        {
            _tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("Palette")));
            _tree.setDragEnabled(true);
            _tree.setTransferHandler(new TransferHandler()
            {
                public int getSourceActions(JComponent c)
                {
                    return COPY;
                }

                protected Transferable createTransferable(JComponent c)
                {
                    PaletteItem item = selectedItem();
                    return item == null? null: PaletteWindow.this.createTransferable(item);
                }
            });
            _tree.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    PaletteItem item = selectedItem();
                    if (e.getClickCount() == 2 && item != null)
                    {
                        chooseItem(item);
                    }
                }
            });
            JPopupMenu popup = new JPopupMenu();
            for (final String type: oracle.ide.palette.PaletteManager.getPaletteManager().getPaletteWizardTypes())
            {
                popup.add(new AbstractAction("Add " + type + " Item...")
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        oracle.ide.palette.PaletteManager manager = oracle.ide.palette.PaletteManager.getPaletteManager();
                        manager.addPaletteItem(type, manager.getUserPage());
                        refresh();
                    }
                });
            }
            _tree.setComponentPopupMenu(popup);
            refresh();
        }
        return _tree;
    }

    private PaletteItem selectedItem()
    {
        Object node = _tree.getLastSelectedPathComponent();
        Object value = node == null? null: ((DefaultMutableTreeNode) node).getUserObject();
        return value instanceof PaletteItem? (PaletteItem) value: null;
    }

    private void refresh()
    {
        final JTree tree;
        synchronized (this)
        {
            tree = _tree;
        }
        if (tree == null)
        {
            return;
        }
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Palette");
        oracle.ide.palette.PalettePage userPage = oracle.ide.palette.PaletteManager.getPaletteManager().getUserPage();
        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(userPage.getShortLabel());
        root.add(userNode);
        for (oracle.ide.palette.PalettePage.Item item: userPage.getItems())
        {
            userNode.add(new DefaultMutableTreeNode(item));
        }
        for (PalettePage page: getPages())
        {
            DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(page.getName());
            root.add(pageNode);
            for (DefaultPaletteGroup group: page.getGroups())
            {
                DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
                pageNode.add(groupNode);
                for (DefaultPaletteSection section: group.getSections())
                {
                    DefaultMutableTreeNode sectionNode = new DefaultMutableTreeNode(section);
                    groupNode.add(sectionNode);
                    for (PaletteItem item: section.getItems())
                    {
                        sectionNode.add(new DefaultMutableTreeNode(item));
                    }
                }
            }
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tree.setModel(new DefaultTreeModel(root));
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    tree.expandRow(i);
                }
            }
        });
    }
}
