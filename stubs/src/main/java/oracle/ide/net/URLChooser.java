/* Stand-in for the host's URLChooser: a file chooser working with URLs, offering the registered URL filters. */
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import oracle.ide.dialogs.DialogUtil;

/**
 * showOpenDialog builds a new JFileChooser on each call from the stored scope, mode, start URL and
 * filters, and on approval keeps the chooser's single selected file as a file URL.
 */
public class URLChooser
{
    public static final int SINGLE_SELECTION = 0;

    private URL _selected;
    private DefaultURLFilter _filter;
    private int _scope;
    private int _mode;

    public void setSelectedURL(URL url)
    {
        _selected = url;
    }

    public URL getSelectedURL()
    {
        return _selected;
    }

    public void setURLFilter(DefaultURLFilter filter)
    {
        _filter = filter;
    }

    /** 0: files only; 1: directories only; 2: both. */
    public void setSelectionScope(int scope)
    {
        _scope = scope;
    }

    /** 0: one URL; otherwise several. */
    public void setSelectionMode(int mode)
    {
        _mode = mode;
    }

    /** Shows the chooser; 0 when a URL was chosen (getSelectedURL), 1 when cancelled. */
    public int showOpenDialog(Component parent, String title)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(_scope == 1? JFileChooser.DIRECTORIES_ONLY:
                                     _scope == 2? JFileChooser.FILES_AND_DIRECTORIES: JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(_mode != SINGLE_SELECTION);
        if (_selected != null && "file".equals(_selected.getProtocol()))
        {
            File file = new File(URLFileSystem.getPath(_selected));
            if (file.isDirectory())
            {
                chooser.setCurrentDirectory(file);
            }
            else
            {
                chooser.setSelectedFile(file);
            }
        }
        for (DefaultURLFilter filter: DialogUtil.getURLFilters())
        {
            chooser.addChoosableFileFilter(toFileFilter(filter));
        }
        if (_filter != null)
        {
            chooser.setFileFilter(toFileFilter(_filter));
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
        {
            return 1;
        }
        _selected = URLFactory.newFileURL(chooser.getSelectedFile().getPath());
        return 0;
    }

    private static FileFilter toFileFilter(final DefaultURLFilter filter)
    {
        return new FileFilter()
        {
            public boolean accept(File f)
            {
                return f.isDirectory() || filter.accept(URLFactory.newFileURL(f.getPath()));
            }

            public String getDescription()
            {
                return filter.getDescription();
            }
        };
    }
}
