/* Stand-in for the host IDE's property inspector: a plain two-column table (property, value) of the data of the
   element selected in the active view (the view the user last worked in). What the properties of a kind of data are comes from the PropertyModel
   registered for its class; editing a value, adding or removing a property writes back through that model. */
package oracle.ide.inspector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.view.View;

public class InspectorManager
{
  /** The properties of one inspected object. */
  public interface PropertyModel
  {
    String[] getPropertyNames();

    String getValue(String name);

    /** Sets the value of the property, adding the property when it is not there. */
    void setValue(String name, String value);

    void removeProperty(String name);
  }

  /** Gives the PropertyModel of a piece of data. */
  public interface PropertyModelFactory
  {
    PropertyModel createModel(Object data);
  }

  private static final InspectorManager _instance = new InspectorManager();
  private static final ViewId _viewId = new ViewId("Inspector", "Inspector");

  private final Map<Class, PropertyModelFactory> _factories = new LinkedHashMap<Class, PropertyModelFactory>();
  private final PropertyTableModel _tableModel = new PropertyTableModel();
  private final JTable _table = new JTable(_tableModel);
  private JPanel _gui;
  private View _activeView;
  private PropertyModel _model;
  private String[] _names = new String[0];

  public static InspectorManager getInspectorManager()
  {
    return _instance;
  }

  public ViewId getDefaultViewId()
  {
    return _viewId;
  }

  public void registerPropertyModelFactory(Class dataClass, PropertyModelFactory factory)
  {
    _factories.put(dataClass, factory);
  }

  /** The user now works in the view: the inspector follows its selection. */
  public void activate(View view)
  {
    _activeView = view;
  }

  /** The selection of a view changed: when it is the active view (or none is), inspects the data of the one
   *  selected element (nothing otherwise). */
  public void setSelection(View view, Element[] elements)
  {
    if (_activeView != null && view != _activeView)
      return;
    inspect(elements != null && elements.length == 1 && elements[0] != null ? elements[0].getData() : null);
  }

  /** Shows the properties of data, through the model registered for its class. */
  public void inspect(Object data)
  {
    _model = null;
    for (Map.Entry<Class, PropertyModelFactory> e : _factories.entrySet())
      if (e.getKey().isInstance(data))
      {
        _model = e.getValue().createModel(data);
        break;
      }
    reload();
  }

  public PropertyModel getPropertyModel()
  {
    return _model;
  }

  public JTable getTable()
  {
    return _table;
  }

  public void setValue(String name, String value)
  {
    if (_model == null)
      return;
    _model.setValue(name, value);
    reload();
  }

  public void removeProperty(String name)
  {
    if (_model == null)
      return;
    _model.removeProperty(name);
    reload();
  }

  /** Reads the properties of the inspected data again. */
  public void reload()
  {
    _names = _model == null ? new String[0] : _model.getPropertyNames();
    _tableModel.fireTableDataChanged();
  }

  public JComponent getGUI()
  {
    if (_gui == null)
    {
      JButton add = new JButton("Add...");
      add.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            String text = _model == null ? null : JOptionPane.showInputDialog(_gui, "name: value");
            if (text != null && text.indexOf(':') > 0)
              setValue(text.substring(0, text.indexOf(':')).trim(), text.substring(text.indexOf(':') + 1).trim());
          }
        });
      JButton remove = new JButton("Remove");
      remove.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            int row = _table.getSelectedRow();
            if (row >= 0 && row < _names.length)
              removeProperty(_names[row]);
          }
        });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(add);
      buttons.add(remove);
      _gui = new JPanel(new BorderLayout());
      _gui.add(new JScrollPane(_table), BorderLayout.CENTER);
      _gui.add(buttons, BorderLayout.SOUTH);
    }
    return _gui;
  }

  private class PropertyTableModel extends AbstractTableModel
  {
    public int getRowCount()
    {
      return _names.length;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int column)
    {
      return column == 0 ? "Property" : "Value";
    }

    public Object getValueAt(int row, int column)
    {
      return column == 0 ? _names[row] : _model.getValue(_names[row]);
    }

    public boolean isCellEditable(int row, int column)
    {
      return column == 1;
    }

    public void setValueAt(Object value, int row, int column)
    {
      String text = value == null ? "" : value.toString().trim();
      if (text.length() == 0)
        removeProperty(_names[row]);
      else
        setValue(_names[row], text);
    }
  }
}
