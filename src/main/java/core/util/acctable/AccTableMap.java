package core.util.acctable;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that wraps another one: every call is handed on to the wrapped model, and its change
 * events are passed on to this model's own listeners.
 */
public class AccTableMap extends AbstractTableModel implements TableModelListener
{
    /**
     * No model is set at construction, and every method below dereferences m_model, so setModel
     * must be called before the map is used.
     */
    protected TableModel m_model;

    public TableModel getModel()
    {
        return m_model;
    }

    public void setModel( TableModel model )
    {
        m_model = model;
    }

    public Object getValueAt( int aRow, int aColumn )
    {
        return m_model.getValueAt( aRow, aColumn );
    }

    public void setValueAt( Object aValue, int aRow, int aColumn )
    {
        m_model.setValueAt( aValue, aRow, aColumn );
    }

    public int getRowCount()
    {
        return m_model.getRowCount();
    }

    public int getColumnCount()
    {
        return m_model.getColumnCount();
    }

    public String getColumnName( int aColumn )
    {
        return m_model.getColumnName( aColumn );
    }

    public Class getColumnClass( int aColumn )
    {
        return m_model.getColumnClass( aColumn );
    }

    public boolean isCellEditable( int row, int column )
    {
        return m_model.isCellEditable( row, column );
    }

    /**
     * Passes the wrapped model's event on unchanged. setModel does not register this map with the
     * model, so the caller has to add it as a listener.
     */
    public void tableChanged( TableModelEvent e )
    {
        fireTableChanged( e );
    }
}
