/* Stand-in for the host IDE's application navigator: a list of the project's files, whose right click
   shows the navigator's context menu on the file's node, whose double click opens it and whose files
   can be dragged. */
package oracle.ide.navigator;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;

public class NavigatorManager
{
  private static final NavigatorManager _manager = new NavigatorManager();

  private final ContextMenu _contextMenu = new ContextMenu();
  private final DefaultListModel<Node> _files = new DefaultListModel<Node>();
  private JComponent _gui;
  private Project _project;
  private final Observer _observer = new Observer()
    {
      public void update(Object observed, UpdateMessage message)
      {
        reload();
      }
    };

  public static NavigatorManager getApplicationNavigatorManager()
  {
    return _manager;
  }

  /** The menu the host shows for a Context whose node is a file of the project. */
  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** The list of the files of the project set last. */
  public synchronized JComponent getGUI()
  {
    if (_gui == null)
    {
      final JList<Node> list = new JList<Node>(_files);
      list.addMouseListener(new MouseAdapter()
        {
          public void mousePressed(MouseEvent e)
          {
            mouseReleased(e);
          }

          public void mouseReleased(MouseEvent e)
          {
            int i = list.locationToIndex(e.getPoint());
            if (i < 0)
              return;
            list.setSelectedIndex(i);
            if (e.isPopupTrigger())
              _contextMenu.show(new Context(_files.get(i)), list, e.getX(), e.getY());
            else if (e.getClickCount() == 2)
              EditorManager.getEditorManager().openEditor(_files.get(i));
          }
        });
      if (!GraphicsEnvironment.isHeadless())
      {
        // a file dragged from the list carries its node, as the host's drags do
        list.setDragEnabled(true);
        list.setTransferHandler(new TransferHandler()
          {
            public int getSourceActions(JComponent c)
            {
              return COPY;
            }

            protected Transferable createTransferable(JComponent c)
            {
              final TransferableContext node = new TransferableContext(new Context(list.getSelectedValue()));
              return new Transferable()
                {
                  public DataFlavor[] getTransferDataFlavors()
                  {
                    return new DataFlavor[] { TransferableContext.contextFlavor };
                  }

                  public boolean isDataFlavorSupported(DataFlavor flavor)
                  {
                    return TransferableContext.contextFlavor.equals(flavor);
                  }

                  public Object getTransferData(DataFlavor flavor)
                  {
                    return node;
                  }
                };
            }
          });
      }
      _gui = new JScrollPane(list);
    }
    return _gui;
  }

  /** Shows the project's files, following its adds and removes. */
  public synchronized void setProject(Project project)
  {
    if (_project != null)
      _project.detach(_observer);
    _project = project;
    _project.attach(_observer);
    reload();
  }

  private synchronized void reload()
  {
    _files.clear();
    for (URL url : _project.getURLs())
    {
      try
      {
        _files.addElement(NodeFactory.findOrCreate(url));
      }
      catch (IllegalAccessException | InstantiationException e)
      {
        // a file no node class is known for is not listed
      }
    }
  }
}
