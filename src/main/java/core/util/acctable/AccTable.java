/*
 * Wraps a JTable in a panel that adds sortable headers, a status line and a corner button, and
 * lets callers work in model row and column indices while the inner table works in view positions.
 * Each model handed to setModel is wrapped in an AccSortingTableModel. An AccTableHeader built on
 * the table's column model supplies the sorting columns that this wrapper is given. Most public
 * methods forward to m_table, passing rows through the sorting model on the way in and on the way
 * out. Sort start and finish are broadcast to registered AccSortListener objects; the
 * AccSelectionModel installed by init is one of them and holds back selection events until the
 * sort has finished.
 */
package core.util.acctable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Listens to its column model, its raw table model, the corner button and the inner selection
 * model; column and model events all end in checkColumns, and selection events update the status
 * text.
 */
public class AccTable extends JPanel implements TableColumnModelListener, TableModelListener, ActionListener,
        ListSelectionListener {

    /**
     * Every constructor ends with init, which needs m_table to exist because it wraps the table in
     * the scroll pane and replaces its selection model.
     */
    public AccTable() {
        m_table = new MyTable(this);
        setModel(m_table.getModel());
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        init();
    }

    public AccTable(int numRows, int numColumns) {
        m_table = new MyTable(this, numRows, numColumns);
        setModel(m_table.getModel());
        setColumnModel(m_table.getColumnModel());
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        init();
    }

    public AccTable(Object rowData[][], Object columnNames[]) {
        m_table = new JTable(rowData, columnNames);
        setModel(m_table.getModel());
        setColumnModel(m_table.getColumnModel());
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        init();
    }

    /**
     * setColumnModel runs while m_table still holds its default column model and header, so this
     * panel and that header become its listeners before setModel wraps the supplied model.
     */
    public AccTable(TableModel tablemodel) {
        m_table = new MyTable(this);
        setColumnModel(m_table.getColumnModel());
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        setModel(tablemodel);
        init();
    }

    /**
     * The given column model is installed after setModel, so it replaces whatever columns
     * JTable.setModel built from the model, and setColumnModel registers this panel and the
     * current header on it.
     */
    public AccTable(TableModel tablemodel, TableColumnModel tablecolumnmodel) {
        m_table = new MyTable(this);
        m_table.setTableHeader(new AccTableHeader(tablecolumnmodel, this));
        setModel(tablemodel);
        setColumnModel(tablecolumnmodel);
        init();
    }

    public AccTable(TableModel tablemodel, TableColumnModel tablecolumnmodel, ListSelectionModel listselectionmodel) {
        m_table = new MyTable(this);
        m_table.setTableHeader(new AccTableHeader(tablecolumnmodel, this));
        setModel(tablemodel);
        setColumnModel(tablecolumnmodel);
        setSelectionModel(listselectionmodel);
        setColumnModel(tablecolumnmodel);
        init();
    }

    public AccTable(Vector rowData, Vector columnNames) {
        m_table = new MyTable(this, rowData, columnNames);
        setModel(m_table.getModel());
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        init();
    }

    /**
     * Asks the sorting model whether a sort is under way; AccSelectionModel checks this on every
     * selection event. Throws ClassCastException if the inner table's model is not an
     * AccSortingTableModel.
     */
    public boolean sortInProgress() {
        return ((AccSortingTableModel)m_table.getModel()).sortInProgress();
    }

    /**
     * Registered AccSortListener instances, notified in insertion order; the selection model
     * created in init adds itself here.
     */
    private Vector m_sortListeners = new Vector();

    public void addAccSortListener(AccSortListener accsortlistener) {
        m_sortListeners.add(accsortlistener);
    }

    /**
     * Removing a listener that was never added leaves the vector unchanged; any exception is
     * discarded.
     */
    public void removeAccSortListener(AccSortListener accsortlistener) {
        try {
            m_sortListeners.remove(accsortlistener);
        } catch(Exception exception) {
        }
    }

    /**
     * Calls each listener's sortStarted, then shows the sorting text, which is visible only after
     * setStatusVisible(true).
     */
    void fireStartSorting() {
        Enumeration enumeration = m_sortListeners.elements();
        while(enumeration.hasMoreElements()) {
            AccSortListener accsortlistener = (AccSortListener)enumeration.nextElement();
            accsortlistener.sortStarted(this);
        }
        setStatus("Sorting...");
    }

    /**
     * Listeners hear of the finished sort before the status shows the row count, so
     * AccSelectionModel has already queued its replayed selection event; with 25 rows the text
     * reads "Total items: 25" until that replay reaches valueChanged and may replace it.
     */
    void fireStopSorting() {
        Enumeration enumeration = m_sortListeners.elements();
        while(enumeration.hasMoreElements()) {
            AccSortListener accsortlistener = (AccSortListener)enumeration.nextElement();
            accsortlistener.sortFinished(this);
        }
        setStatus("Total items: " + getRowCount());
    }

    /**
     * Builds the layout: scroll pane with a corner button and white viewport in the centre, status
     * label at the bottom, then the custom selection model.
     */
    protected void init() {
        m_scrollPane = new JScrollPane(m_table);
        // The corner button starts with the single-column icon and sends "mode_change" to
        // actionPerformed, which opens the header's popup menu.
        JButton jbutton = new JButton(m_singleColumnSort);
        jbutton.setActionCommand("mode_change");
        jbutton.addActionListener(this);
        jbutton.setFocusPainted(false);
        m_scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, jbutton);
        m_scrollPane.getViewport().setBackground(Color.white);
        setLayout(new BorderLayout());
        add(m_scrollPane, BorderLayout.CENTER);
        // This must come after the corner button is placed above, because it casts the corner
        // component to JButton to swap its icon.
        setAccSortBehaviourEnabled(false);
        // Runs checkColumns once for the columns already present, since later calls only come from
        // column and model events.
        checkColumns();
        m_status.setBorder(BorderFactory.createLoweredBevelBorder());
        add(m_status, BorderLayout.SOUTH);
        setStatus("Empty");
        // The label is added but hidden; callers must call setStatusVisible(true) to see the
        // sorting and selection texts.
        setStatusVisible(false);
        // AccSelectionModel registers itself as a sort listener in its constructor, so from here
        // on selection events raised during a sort are deferred.
        setSelectionModel(new AccSelectionModel(this, this));
        // Must follow setSelectionModel: JTable.setSelectionModel swaps the model, so a listener
        // added to the old one would no longer hear selection changes.
        m_table.getSelectionModel().addListSelectionListener(this);
    }

    public void setStatus(String status) {
        m_status.setText(status);
        m_status.repaint();
    }

    public void setStatusVisible(boolean visible) {
        m_status.setVisible(visible);
    }

    /**
     * Shows the first selected row as a 1-based view position: with the inner table's row 0
     * selected out of 12 rows the status reads "Item 1 of 12"; with nothing selected it reads
     * "Total items: 12".
     */
    public void valueChanged(ListSelectionEvent listselectionevent) {
        int total = m_table.getRowCount();
        if(m_table.getSelectedRowCount() >= 1) {
            int selected = m_table.getSelectedRow() + 1;
            setStatus("Item " + selected + " of " + total);
        } else {
            setStatus("Total items: " + total);
        }
    }

    /**
     * Hands the new orders to the header, then switches the sorting model's ignore-table-changed
     * flag off.
     */
    public void setSortOrder(int columns[], AccSortOrder sortOrders[]) {
        ((AccTableHeader)getTableHeader()).setSortOrder(columns, sortOrders);
        setIgnoreTableChanged(false);
    }

    /**
     * The ignore flag is cleared before a full data-changed event is fired on the sorting model,
     * so the event is raised with the flag off.
     */
    public void sort() {
        setIgnoreTableChanged(false);
        ((AccSortingTableModel)m_table.getModel()).fireTableDataChanged();
    }

    /**
     * Only the corner button's "mode_change" command is handled; the header's popup menu, if there
     * is one, is shown with the header as invoker at the button's x position and just below its
     * bottom edge.
     */
    public void actionPerformed(ActionEvent actionevent) {
        if(actionevent.getActionCommand().equals("mode_change")) {
            AccTableHeader acctableheader = (AccTableHeader)m_table.getTableHeader();
            JPopupMenu jpopupmenu = acctableheader.getMenu();
            if(jpopupmenu != null) {
                Component component = m_scrollPane.getCorner(JScrollPane.UPPER_RIGHT_CORNER);
                jpopupmenu.show(acctableheader, component.getX(), component.getY() + component.getHeight());
            }
        }
    }

    /**
     * Exposes the inner JTable; its model is the AccSortingTableModel wrapper and its row indices
     * are view positions.
     */
    public JTable getTableObject() {
        return m_table;
    }

    /**
     * Empty hook called from init and from every column model and table model callback; a subclass
     * overrides it to react to column layout or data changes.
     */
    protected void checkColumns() {
    }

    /**
     * The renderer is wrapped so it receives model row and column indices and this AccTable
     * instead of the inner JTable.
     */
    public void setColumnCellRenderer(TableColumn tablecolumn, AccTableCellRenderer acctablecellrenderer) {
        TableCellRendererProxy tablecellrendererproxy = new TableCellRendererProxy(acctablecellrenderer, this);
        tablecolumn.setCellRenderer(tablecellrendererproxy);
    }

    /**
     * Registers this panel and whatever header m_table has at this moment as column model
     * listeners, so the header that should follow column changes must be installed before this
     * call.
     */
    public void setColumnModel(TableColumnModel tablecolumnmodel) {
        m_table.setColumnModel(tablecolumnmodel);
        tablecolumnmodel.addColumnModelListener(this);
        tablecolumnmodel.addColumnModelListener(m_table.getTableHeader());
    }

    /**
     * Mouse, motion and key listeners are attached to the inner table, so they receive the events
     * that arrive over the table cells.
     */
    public void addMouseListener(MouseListener mouselistener) {
        m_table.addMouseListener(mouselistener);
    }

    public void removeMouseListener(MouseListener mouselistener) {
        m_table.removeMouseListener(mouselistener);
    }

    public void addMouseMotionListener(MouseMotionListener mousemotionlistener) {
        m_table.addMouseMotionListener(mousemotionlistener);
    }

    public void removeMouseMotionListener(MouseMotionListener mousemotionlistener) {
        m_table.removeMouseMotionListener(mousemotionlistener);
    }

    public void addKeyListener(KeyListener keylistener) {
        m_table.addKeyListener(keylistener);
    }

    public void removeKeyListener(KeyListener keylistener) {
        m_table.removeKeyListener(keylistener);
    }

    /**
     * Returns true for every column and order; a subclass can override it to refuse a change.
     */
    public boolean allowChangeSortOrder(int column, AccSortOrder newSortOrder) {
        return true;
    }

    /**
     * Returns true for every column and sequence number; a subclass can override it to refuse a
     * change.
     */
    public boolean allowChangeSeqNumber(int column, int seqNumber) {
        return true;
    }

    /**
     * Pushes the header's current sorting columns into the sorting model and fires a whole-table
     * TableModelEvent on it. If the model is not an AccSortingTableModel, only its class name is
     * printed to standard error.
     */
    public void sortOrderChanged() {
        if(getAutoSortMode()) {
            if(m_table.getModel() instanceof AccSortingTableModel) {
                AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
                accsortingtablemodel.setSortSeq(getSortingColumns());
                accsortingtablemodel.tableChanged(new TableModelEvent(accsortingtablemodel));
            } else {
                System.err.println(m_table.getModel().getClass().getName());
            }
        }
    }

    /**
     * Does the same as sortOrderChanged but without the auto-sort and type checks, so a model of
     * another type causes ClassCastException.
     */
    public void sortSeqChanged() {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        accsortingtablemodel.setSortSeq(getSortingColumns());
        accsortingtablemodel.tableChanged(new TableModelEvent(accsortingtablemodel));
    }

    public void setAutoSortMode(boolean autoSortOn) {
        m_isAutoSortOn = autoSortOn;
    }

    public boolean getAutoSortMode() {
        return true;
    }

    /**
     * Stores the flag and forwards it only when the current header is an AccTableHeader; any other
     * header keeps its own state.
     */
    public void setSortable(boolean sortable) {
        m_sortable = sortable;
        JTableHeader jtableheader = m_table.getTableHeader();
        if(jtableheader instanceof AccTableHeader && jtableheader != null) {
            AccTableHeader acctableheader = (AccTableHeader)jtableheader;
            acctableheader.setSortable(sortable);
        }
    }

    public boolean getSortable() {
        return m_sortable;
    }

    /**
     * Returns the model the caller supplied, unwrapped from the AccSortingTableModel, not the
     * wrapper the inner table actually uses.
     */
    public TableModel getModel() {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        return accsortingtablemodel.getModel();
    }

    /**
     * Order matters: the sort sequence is read from the current header before the wrapper is
     * installed, and a fresh AccTableHeader is then built on the column model that JTable.setModel
     * left behind. m_table is also registered on the raw model, in addition to the wrapper it
     * already listens to through JTable.setModel.
     */
    public void setModel(TableModel tablemodel) {
        tablemodel.addTableModelListener(this);
        AccSortingTableModel accsortingtablemodel = new AccSortingTableModel(tablemodel, this);
        // getSortingColumns installs an AccTableHeader on m_table if it lacks one, so this call
        // can change the header before the new model is set.
        accsortingtablemodel.setSortSeq(getSortingColumns());
        m_table.setModel(accsortingtablemodel);
        m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        tablemodel.addTableModelListener(m_table);
    }

    /**
     * Failures, such as a model that is not an AccSortingTableModel, are printed to standard error
     * and otherwise ignored.
     */
    public void setIgnoreTableChanged(boolean ignore) {
        try {
            AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
            accsortingtablemodel.setIgnoreTableChanged(ignore);
        } catch(Exception exception) {
            exception.printStackTrace(System.err);
        }
    }

    /**
     * Returns null when the table has no header; a header of another type causes
     * ClassCastException.
     */
    public Vector getSortSeq() {
        AccTableHeader acctableheader = (AccTableHeader)m_table.getTableHeader();
        Vector vector = null;
        if(acctableheader != null)
            vector = acctableheader.getSortSeq();
        return vector;
    }

    /**
     * Any header that is not an AccTableHeader, including none, is replaced first, so the cast
     * below and later header casts hold.
     */
    public AccColumnData[] getSortingColumns() {
        AccColumnData columns[] = null;
        JTableHeader jtableheader = m_table.getTableHeader();
        if(!(jtableheader instanceof AccTableHeader))
            m_table.setTableHeader(new AccTableHeader(m_table.getColumnModel(), this));
        AccTableHeader acctableheader = (AccTableHeader)m_table.getTableHeader();
        if(acctableheader != null)
            columns = acctableheader.getSortingColumns();
        return columns;
    }

    public boolean getAccSortBehaviourEnabled() {
        return m_isAccSortBehaviourEnabled;
    }

    /**
     * Swaps the corner button's icon between the multi- and single-column images and repaints the
     * table; it casts the corner to JButton, so the button from init must still be in place.
     */
    public void setAccSortBehaviourEnabled(boolean enabled) {
        m_isAccSortBehaviourEnabled = enabled;
        Icon icon = m_isAccSortBehaviourEnabled ? m_multiColumnSort : m_singleColumnSort;
        JButton jbutton = (JButton)m_scrollPane.getCorner(JScrollPane.UPPER_RIGHT_CORNER);
        jbutton.setIcon(icon);
        m_table.repaint();
    }

    public boolean getAccPopupMenuEnabled() {
        return m_isAccPopupMenuEnabled;
    }

    public void setAccPopupMenuEnabled(boolean enabled) {
        m_isAccPopupMenuEnabled = enabled;
    }

    /**
     * Advertises only the plain string flavor, matched by reference against
     * DataFlavor.stringFlavor.
     */
    protected class MyTransferable implements Transferable {

        public Object getTransferData(DataFlavor dataflavor) {
            return "Clipboard.test";
        }

        public DataFlavor[] getTransferDataFlavors() {
            DataFlavor flavors[] = {
                DataFlavor.stringFlavor
            };
            return flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor dataflavor) {
            boolean supported = false;
            if(dataflavor == DataFlavor.stringFlavor)
                supported = true;
            return supported;
        }
    }

    public void properties() {
    }

    /**
     * Copies the selection as tab-separated columns and newline-separated rows in view order, with
     * null cells as empty text; a 2 by 2 selection holding a, b, c, d becomes "a", tab, "b",
     * newline, "c", tab, "d". An empty selection puts an empty string on the clipboard.
     */
    public void copy() {
        String data = "";
        int selectedCols[] = m_table.getSelectedColumns();
        int selectedRows[] = m_table.getSelectedRows();
        for(int row = 0; row < m_table.getSelectedRowCount(); row++) {
            for(int col = 0; col < m_table.getSelectedColumnCount(); col++) {
                // Only the column is converted, because the model's getValueAt takes model column
                // indices; the view row goes to the inner table's model, which is the sorting
                // wrapper.
                int modelCol = m_table.convertColumnIndexToModel(selectedCols[col]);
                int modelRow = selectedRows[row];
                Object value = m_table.getModel().getValueAt(modelRow, modelCol);
                data = data.concat(value == null ? "" : value.toString());
                if(col < m_table.getSelectedColumnCount() - 1)
                    data = data.concat("\t");
            }

            if(row < m_table.getSelectedRowCount() - 1)
                data = data.concat("\n");
        }

        StringSelection stringselection = new StringSelection(data);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The selection object also acts as the clipboard owner.
        clipboard.setContents(stringselection, stringselection);
    }

    public void addColumn(TableColumn tablecolumn) {
        m_table.addColumn(tablecolumn);
    }

    public void addColumnSelectionInterval(int index0, int index1) {
        m_table.addColumnSelectionInterval(index0, index1);
    }

    /**
     * Also notifies the inner table directly after the panel itself.
     */
    public void addNotify() {
        super.addNotify();
        m_table.addNotify();
    }

    /**
     * Turns an inner-table view row into the row index that callers of this panel use, through the
     * sorting model's translateRowIndex; getSelectedRow, rowAtPoint and getEditingRow report rows
     * this way.
     */
    public int translateRowIntoModel(int index) {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        return accsortingtablemodel.translateRowIndex(index);
    }

    public int[] translateRowIntoModel(int indices[]) {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        return accsortingtablemodel.translateRowIndex(indices);
    }

    /**
     * The opposite direction, through translateRowIndexBack; every method that takes a row from a
     * caller runs it through here before handing it to m_table.
     */
    public int translateRowFromModel(int index) {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        return accsortingtablemodel.translateRowIndexBack(index);
    }

    public int[] translateRowFromModel(int indices[]) {
        AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
        return accsortingtablemodel.translateRowIndexBack(indices);
    }

    /**
     * Each end is translated separately and the inner table selects every view row between the two
     * results, so model rows 2 to 4 mapped to view rows 7 and 1 select view rows 1 to 7.
     */
    public void addRowSelectionInterval(int index0, int index1) {
        index0 = translateRowFromModel(index0);
        index1 = translateRowFromModel(index1);
        m_table.addRowSelectionInterval(index0, index1);
    }

    /**
     * Only the row is translated; the column is passed on as a view column.
     */
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        row = translateRowFromModel(row);
        m_table.changeSelection(row, column, toggle, extend);
    }

    public void clearSelection() {
        m_table.clearSelection();
    }

    public void columnAdded(TableColumnModelEvent tablecolumnmodelevent) {
        checkColumns();
    }

    public int columnAtPoint(Point point) {
        return m_table.columnAtPoint(point);
    }

    public void columnMarginChanged(ChangeEvent changeevent) {
        checkColumns();
    }

    public void columnMoved(TableColumnModelEvent tablecolumnmodelevent) {
        checkColumns();
    }

    public void columnRemoved(TableColumnModelEvent tablecolumnmodelevent) {
        checkColumns();
    }

    public void columnSelectionChanged(ListSelectionEvent listselectionevent) {
        checkColumns();
    }

    public int convertColumnIndexToModel(int viewColumn) {
        return m_table.convertColumnIndexToModel(viewColumn);
    }

    public int convertColumnIndexToView(int modelColumn) {
        return m_table.convertColumnIndexToView(modelColumn);
    }

    public void createDefaultColumnsFromModel() {
        m_table.createDefaultColumnsFromModel();
    }

    public boolean editCellAt(int row, int column) {
        row = translateRowFromModel(row);
        return m_table.editCellAt(row, column);
    }

    public boolean editCellAt(int row, int column, EventObject eventobject) {
        row = translateRowFromModel(row);
        return m_table.editCellAt(row, column, eventobject);
    }

    public void editingCanceled(ChangeEvent changeevent) {
        m_table.editingCanceled(changeevent);
    }

    public void editingStopped(ChangeEvent changeevent) {
        m_table.editingStopped(changeevent);
    }

    public AccessibleContext getAccessibleContext() {
        return m_table.getAccessibleContext();
    }

    public boolean getAutoCreateColumnsFromModel() {
        return m_table.getAutoCreateColumnsFromModel();
    }

    public int getAutoResizeMode() {
        return m_table.getAutoResizeMode();
    }

    public TableCellEditor getCellEditor() {
        return m_table.getCellEditor();
    }

    public TableCellEditor getCellEditor(int row, int column) {
        row = translateRowFromModel(row);
        return m_table.getCellEditor(row, column);
    }

    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        row = translateRowFromModel(row);
        return m_table.getCellRect(row, column, includeSpacing);
    }

    /**
     * Returns the AccTableCellRenderer only when the cell's renderer is a proxy made by
     * setColumnCellRenderer or setDefaultRenderer; any other renderer yields null. The row is
     * translated, the column is taken as a view column.
     */
    public AccTableCellRenderer getCellRenderer(int row, int column) {
        AccTableCellRenderer acctablecellrenderer = null;
        row = translateRowFromModel(row);
        TableCellRenderer tablecellrenderer = m_table.getCellRenderer(row, column);
        if(tablecellrenderer instanceof TableCellRendererProxy) {
            TableCellRendererProxy tablecellrendererproxy = (TableCellRendererProxy)tablecellrenderer;
            acctablecellrenderer = tablecellrendererproxy.m_renderer;
        }
        return acctablecellrenderer;
    }

    public boolean getCellSelectionEnabled() {
        return m_table.getCellSelectionEnabled();
    }

    /**
     * The column model returns a view position, which is then converted to a model index; an
     * unknown identifier makes the column model throw IllegalArgumentException, which is not
     * caught here.
     */
    public int getColumnIndex(Object identifier) {
        int index = m_table.getColumnModel().getColumnIndex(identifier);
        return m_table.convertColumnIndexToModel(index);
    }

    /**
     * JTable.getColumn throws IllegalArgumentException for an unknown identifier; that is
     * swallowed and null is returned.
     */
    public TableColumn getColumn(Object identifier) {
        TableColumn tablecolumn = null;
        try {
            tablecolumn = m_table.getColumn(identifier);
        } catch(Exception exception) {
        }
        return tablecolumn;
    }

    public Class getColumnClass(int column) {
        return m_table.getColumnClass(column);
    }

    public int getColumnCount() {
        return m_table.getColumnCount();
    }

    public TableColumnModel getColumnModel() {
        return m_table.getColumnModel();
    }

    /**
     * Takes a model column, converts it to its view position and asks the inner table for the name
     * at that position.
     */
    public String getColumnName(int column) {
        column = m_table.convertColumnIndexToView(column);
        return m_table.getColumnName(column);
    }

    public boolean getColumnSelectionAllowed() {
        return m_table.getColumnSelectionAllowed();
    }

    public TableCellEditor getDefaultEditor(Class columnClass) {
        return m_table.getDefaultEditor(columnClass);
    }

    public TableCellRenderer getDefaultRenderer(Class columnClass) {
        return m_table.getDefaultRenderer(columnClass);
    }

    public int getEditingColumn() {
        return m_table.getEditingColumn();
    }

    /**
     * The inner table's editing row is reported as a caller-side index.
     */
    public int getEditingRow() {
        return translateRowIntoModel(m_table.getEditingRow());
    }

    public Component getEditorComponent() {
        return m_table.getEditorComponent();
    }

    public Color getGridColor() {
        return m_table.getGridColor();
    }

    public Dimension getIntercellSpacing() {
        return m_table.getIntercellSpacing();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return m_table.getPreferredScrollableViewportSize();
    }

    public int getRowCount() {
        return m_table.getRowCount();
    }

    public int getRowHeight() {
        return m_table.getRowHeight();
    }

    public int getRowHeight(int row) {
        row = translateRowFromModel(row);
        return m_table.getRowHeight(row);
    }

    public int getRowMargin() {
        return m_table.getRowMargin();
    }

    public boolean getRowSelectionAllowed() {
        return m_table.getRowSelectionAllowed();
    }

    public int getScrollableBlockIncrement(Rectangle rectangle, int orientation, int direction) {
        return m_table.getScrollableBlockIncrement(rectangle, orientation, direction);
    }

    public boolean getScrollableTracksViewportHeight() {
        return m_table.getScrollableTracksViewportHeight();
    }

    public boolean getScrollableTracksViewportWidth() {
        return m_table.getScrollableTracksViewportWidth();
    }

    public int getScrollableUnitIncrement(Rectangle rectangle, int orientation, int direction) {
        return m_table.getScrollableUnitIncrement(rectangle, orientation, direction);
    }

    /**
     * JTable.convertColumnIndexToModel returns negative indices unchanged, so -1 for no selection
     * stays -1.
     */
    public int getSelectedColumn() {
        int column = m_table.getSelectedColumn();
        column = m_table.convertColumnIndexToModel(column);
        return column;
    }

    public int getSelectedColumnCount() {
        return m_table.getSelectedColumnCount();
    }

    /**
     * Each selected view column is replaced by its model index in the same array.
     */
    public int[] getSelectedColumns() {
        int columns[] = m_table.getSelectedColumns();
        for(int index = 0; index < columns.length; index++)
            columns[index] = m_table.convertColumnIndexToModel(columns[index]);

        return columns;
    }

    public int getSelectedRow() {
        int row = m_table.getSelectedRow();
        return translateRowIntoModel(row);
    }

    public int getSelectedRowCount() {
        return m_table.getSelectedRowCount();
    }

    /**
     * Rows come back as caller-side indices sorted ascending, so their order follows the model,
     * not the screen: view rows 0 and 1 translated to 7 and 3 are returned as 3, 7.
     */
    public int[] getSelectedRows() {
        int rows[] = translateRowIntoModel(m_table.getSelectedRows());
        Arrays.sort(rows);
        return rows;
    }

    public Color getSelectionBackground() {
        return m_table.getSelectionBackground();
    }

    public Color getSelectionForeground() {
        return m_table.getSelectionForeground();
    }

    public ListSelectionModel getSelectionModel() {
        return m_table.getSelectionModel();
    }

    public boolean getShowHorizontalLines() {
        return m_table.getShowHorizontalLines();
    }

    public boolean getShowVerticalLines() {
        return m_table.getShowVerticalLines();
    }

    public JTableHeader getTableHeader() {
        return m_table.getTableHeader();
    }

    public String getToolTipText(MouseEvent mouseevent) {
        return m_table.getToolTipText(mouseevent);
    }

    /**
     * Row and column are both caller-side model indices and are converted to view coordinates for
     * the inner table.
     */
    public Object getValueAt(int row, int column) {
        row = translateRowFromModel(row);
        column = m_table.convertColumnIndexToView(column);
        return m_table.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        row = translateRowFromModel(row);
        return m_table.isCellEditable(row, column);
    }

    public boolean isCellSelected(int row, int column) {
        row = translateRowFromModel(row);
        return m_table.isCellSelected(row, column);
    }

    public boolean isColumnSelected(int column) {
        return m_table.isColumnSelected(column);
    }

    public boolean isEditing() {
        return m_table.isEditing();
    }

    public boolean isRowSelected(int row) {
        row = translateRowFromModel(row);
        return m_table.isRowSelected(row);
    }

    public void moveColumn(int column, int targetColumn) {
        m_table.moveColumn(column, targetColumn);
    }

    public Component prepareEditor(TableCellEditor tablecelleditor, int row, int column) {
        row = translateRowFromModel(row);
        return m_table.prepareEditor(tablecelleditor, row, column);
    }

    public Component prepareRenderer(TableCellRenderer tablecellrenderer, int row, int column) {
        row = translateRowFromModel(row);
        return m_table.prepareRenderer(tablecellrenderer, row, column);
    }

    public void removeColumn(TableColumn tablecolumn) {
        m_table.removeColumn(tablecolumn);
    }

    public void removeColumnSelectionInterval(int index0, int index1) {
        m_table.removeColumnSelectionInterval(index0, index1);
    }

    public void removeEditor() {
        m_table.removeEditor();
    }

    public void removeNotify() {
        super.removeNotify();
    }

    /**
     * Each end is translated on its own, as in addRowSelectionInterval, and the inner table clears
     * every view row between the two results.
     */
    public void removeRowSelectionInterval(int index0, int index1) {
        index0 = translateRowFromModel(index0);
        index1 = translateRowFromModel(index1);
        m_table.removeRowSelectionInterval(index0, index1);
    }

    /**
     * Builds every index from 0 to getRowCount() - 1, such as 0, 1, 2 for three rows, and hands
     * them to removeRows; an empty table is left untouched.
     */
    public void removeRowsAll() {
        int rowCount = getRowCount();
        if(rowCount > 0) {
            int indices[] = new int[rowCount];
            for(int index = 0; index < rowCount; index++)
                indices[index] = index;

            removeRows(indices);
        }
    }

    /**
     * Uses getSelectedRows, so the indices passed on are caller-side and ascending.
     */
    public void removeRowsSelected() {
        int selectedCount = getSelectedRowCount();
        if(selectedCount > 0) {
            int indices[] = getSelectedRows();
            removeRows(indices);
        }
    }

    /**
     * Delegates to the sorting model; any failure, including a model of another type, is printed
     * to standard error.
     */
    public void removeRows(int indices[]) {
        try {
            AccSortingTableModel accsortingtablemodel = (AccSortingTableModel)m_table.getModel();
            accsortingtablemodel.removeRows(indices);
        } catch(Exception exception) {
            exception.printStackTrace(System.err);
        }
    }

    /**
     * Each element's toString must parse as an int, so a vector holding "2" and 5 removes rows 2
     * and 5; a non-numeric element stops the parse before anything is removed, and a null vector
     * does nothing.
     */
    public void removeRows(Vector vector) {
        try {
            if(vector != null) {
                int indices[] = new int[vector.size()];
                for(int index = 0; index < indices.length; index++)
                    indices[index] = Integer.parseInt(vector.elementAt(index).toString());

                removeRows(indices);
            }
        } catch(Exception exception) {
            exception.printStackTrace(System.err);
        }
    }

    /**
     * The view row under the point is reported as a caller-side index.
     */
    public int rowAtPoint(Point point) {
        return translateRowIntoModel(m_table.rowAtPoint(point));
    }

    public void selectAll() {
        m_table.selectAll();
    }

    public void setAutoCreateColumnsFromModel(boolean autoCreate) {
        m_table.setAutoCreateColumnsFromModel(autoCreate);
    }

    public void setAutoResizeMode(int mode) {
        m_table.setAutoResizeMode(mode);
    }

    public void setCellEditor(TableCellEditor tablecelleditor) {
        m_table.setCellEditor(tablecelleditor);
    }

    public void setCellSelectionEnabled(boolean enabled) {
        m_table.setCellSelectionEnabled(enabled);
    }

    public void setColumnSelectionAllowed(boolean allowed) {
        m_table.setColumnSelectionAllowed(allowed);
    }

    public void setColumnSelectionInterval(int index0, int index1) {
        m_table.setColumnSelectionInterval(index0, index1);
    }

    public void setDefaultEditor(Class columnClass, TableCellEditor tablecelleditor) {
        m_table.setDefaultEditor(columnClass, tablecelleditor);
    }

    /**
     * Wraps the renderer in a proxy, which lets getCellRenderer hand back the original.
     */
    public void setDefaultRenderer(Class columnClass, AccTableCellRenderer acctablecellrenderer) {
        m_table.setDefaultRenderer(columnClass, new TableCellRendererProxy(acctablecellrenderer, this));
    }

    public void setEditingColumn(int column) {
        m_table.setEditingColumn(column);
    }

    /**
     * The caller-side row is translated before the inner table records it as the editing row.
     */
    public void setEditingRow(int row) {
        row = translateRowFromModel(row);
        m_table.setEditingRow(row);
    }

    public void setGridColor(Color color) {
        m_table.setGridColor(color);
    }

    public void setIntercellSpacing(Dimension dimension) {
        m_table.setIntercellSpacing(dimension);
    }

    public void setPreferredScrollableViewportSize(Dimension dimension) {
        m_table.setPreferredScrollableViewportSize(dimension);
    }

    public void setRowHeight(int rowHeight) {
        m_table.setRowHeight(rowHeight);
    }

    /**
     * Only the given row's height changes, at its translated view position.
     */
    public void setRowHeight(int row, int rowHeight) {
        row = translateRowFromModel(row);
        m_table.setRowHeight(row, rowHeight);
    }

    public void setRowMargin(int rowMargin) {
        m_table.setRowMargin(rowMargin);
    }

    public void setRowSelectionAllowed(boolean allowed) {
        m_table.setRowSelectionAllowed(allowed);
    }

    /**
     * Each end is translated on its own, so the new selection covers every view row between the
     * two translated ends.
     */
    public void setRowSelectionInterval(int index0, int index1) {
        index0 = translateRowFromModel(index0);
        index1 = translateRowFromModel(index1);
        m_table.setRowSelectionInterval(index0, index1);
    }

    public void setSelectionBackground(Color color) {
        m_table.setSelectionBackground(color);
    }

    public void setSelectionForeground(Color color) {
        m_table.setSelectionForeground(color);
    }

    public void setSelectionMode(int mode) {
        m_table.setSelectionMode(mode);
    }

    public void setSelectionModel(ListSelectionModel listselectionmodel) {
        m_table.setSelectionModel(listselectionmodel);
    }

    public void setShowGrid(boolean showGrid) {
        m_table.setShowGrid(showGrid);
    }

    public void setShowHorizontalLines(boolean show) {
        m_table.setShowHorizontalLines(show);
    }

    public void setShowVerticalLines(boolean show) {
        m_table.setShowVerticalLines(show);
    }

    public void setTableHeader(JTableHeader jtableheader) {
        m_table.setTableHeader(jtableheader);
    }

    /**
     * Both indices are converted as in getValueAt before writing through the inner table.
     */
    public void setValueAt(Object value, int row, int column) {
        row = translateRowFromModel(row);
        column = m_table.convertColumnIndexToView(column);
        m_table.setValueAt(value, row, column);
    }

    public void sizeColumnsToFit(int resizingColumn) {
        m_table.sizeColumnsToFit(resizingColumn);
    }

    /**
     * Raw model events arrive through the listener that setModel added and only trigger
     * checkColumns.
     */
    public void tableChanged(TableModelEvent tablemodelevent) {
        checkColumns();
    }

    /**
     * After construction its model is the AccSortingTableModel wrapper installed by setModel,
     * which the many casts in this class depend on.
     */
    protected JTable m_table;
    protected JScrollPane m_scrollPane;
    /**
     * JTable subclass that keeps a reference to the owning panel; the one-argument constructor
     * starts from JTable's default models.
     */
    private static class MyTable extends JTable {

        public void selectAll() {
            JOptionPane.getFrameForComponent(this);
            super.selectAll();
        }

        public MyTable(AccTable owner, Vector rowData, Vector columnNames) {
            super(rowData, columnNames);
            accTable = owner;
        }

        public MyTable(AccTable owner, TableModel tablemodel, TableColumnModel tablecolumnmodel, ListSelectionModel listselectionmodel) {
            super(tablemodel, tablecolumnmodel, listselectionmodel);
            accTable = owner;
        }

        public MyTable(AccTable owner, TableModel tablemodel, TableColumnModel tablecolumnmodel) {
            super(tablemodel, tablecolumnmodel);
            accTable = owner;
        }

        public MyTable(AccTable owner, TableModel tablemodel) {
            super(tablemodel);
            accTable = owner;
        }

        public MyTable(AccTable owner, Object rowData[][], Object columnNames[]) {
            super(rowData, columnNames);
            accTable = owner;
        }

        public MyTable(AccTable owner, int numRows, int numColumns) {
            super(numRows, numColumns);
            accTable = owner;
        }

        public MyTable(AccTable owner) {
            accTable = owner;
        }

        private final AccTable accTable;
    }

    // Translates view coordinates into model coordinates before delegating to the AccTable renderer
    protected class TableCellRendererProxy
        implements TableCellRenderer {

        /**
         * Converts the view row and column to caller-side indices and passes this AccTable, not
         * the JTable argument, to the wrapped renderer; the cell value is passed unchanged.
         */
        public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            row = m_accTable.translateRowIntoModel(row);
            column = m_accTable.convertColumnIndexToModel(column);
            return m_renderer.getTableCellRendererComponent(m_accTable, value, isSelected, hasFocus, row, column);
        }

        /**
         * Read back by AccTable.getCellRenderer.
         */
        protected AccTableCellRenderer m_renderer;
        protected AccTable m_accTable;

        public TableCellRendererProxy(AccTableCellRenderer acctablecellrenderer, AccTable accTable) {
            m_renderer = acctablecellrenderer;
            m_accTable = accTable;
        }
    }

    // Holds back selection notifications while a sort is running and replays them once it has finished
    protected static class AccSelectionModel extends DefaultListSelectionModel implements AccSortListener {

        /**
         * Replays a stored task through the superclass, choosing the overload from how the task
         * was built: a task made from a flag alone has firstIndex -1 and uses the flag-only form,
         * one with a flag and indices uses the three-argument form, and one with indices only uses
         * the two-argument form. Exceptions are discarded.
         */
        protected void fireValueChanged(SelectionTask selectiontask) {
            try {
                if(selectiontask.m_useAdjusting && selectiontask.m_firstIndex < 0)
                    super.fireValueChanged(selectiontask.m_isAdjusting);
                else if(selectiontask.m_useAdjusting)
                    super.fireValueChanged(selectiontask.m_firstIndex, selectiontask.m_lastIndex, selectiontask.m_isAdjusting);
                else
                    super.fireValueChanged(selectiontask.m_firstIndex, selectiontask.m_lastIndex);
            } catch(Exception exception) {
            }
        }

        /**
         * While the table reports a sort in progress the event is stored instead of fired, and
         * each stored event replaces the one before, so only the last is replayed. Without a table
         * reference nothing is fired.
         */
        protected void fireValueChanged(boolean isAdjusting) {
            if(m_table != null)
                if(m_table.sortInProgress()) {
                    m_deferredSelect = new SelectionTask(isAdjusting);
                } else {
                    try {
                        super.fireValueChanged(isAdjusting);
                    } catch(Exception exception) {
                    }
                }
        }

        /**
         * Same deferral as the flag-only form, storing the index range.
         */
        protected void fireValueChanged(int firstIndex, int lastIndex) {
            if(m_table != null)
                if(m_table.sortInProgress()) {
                    m_deferredSelect = new SelectionTask(firstIndex, lastIndex);
                } else {
                    try {
                        super.fireValueChanged(firstIndex, lastIndex);
                    } catch(Exception exception) {
                    }
                }
        }

        /**
         * Same deferral, storing both the range and the adjusting flag.
         */
        protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
            if(m_table != null)
                if(m_table.sortInProgress()) {
                    m_deferredSelect = new SelectionTask(firstIndex, lastIndex, isAdjusting);
                } else {
                    try {
                        super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
                    } catch(Exception exception) {
                    }
                }
        }

        /**
         * Nothing is needed at sort start, because each fireValueChanged override checks
         * sortInProgress itself.
         */
        public void sortStarted(AccTable table) {
        }

        /**
         * Takes and clears the stored task or, when none was stored, builds one covering only the
         * current selected view row, then replays it later on the event dispatch thread through
         * invokeLater. With nothing selected that task holds -1 and -1 and goes out through the
         * two-argument form.
         */
        public void sortFinished(AccTable table) {
            SelectionTask selectiontask;
            if(m_deferredSelect != null) {
                selectiontask = m_deferredSelect;
                m_deferredSelect = null;
            } else {
                selectiontask = new SelectionTask(m_table.getTableObject().getSelectedRow(), m_table.getTableObject().getSelectedRow());
            }
            ValueChangeNotice valuechangenotice = new ValueChangeNotice(selectiontask, this);
            SwingUtilities.invokeLater(valuechangenotice);
        }

        /**
         * Last selection event held back during a sort; null when none is waiting.
         */
        private SelectionTask m_deferredSelect;
        /**
         * Table whose sort state gates the events; it also supplies the fallback selected row in
         * sortFinished.
         */
        private AccTable m_table;
        private final AccTable accTable;

        /**
         * Registers with the table as a sort listener, so building the model is enough to receive
         * fireStartSorting and fireStopSorting.
         */
        public AccSelectionModel(AccTable owner, AccTable table) {
            accTable = owner;
            m_deferredSelect = null;
            m_table = table;
            m_table.addAccSortListener(this);
        }

        /**
         * Runnable that fires one stored task on the event dispatch thread.
         */
        private class ValueChangeNotice implements Runnable {

            public void run() {
                m_model.fireValueChanged(m_task);
            }

            private SelectionTask m_task;
            private AccSelectionModel m_model;

            ValueChangeNotice(SelectionTask selectiontask, AccSelectionModel accselectionmodel) {
                m_task = selectiontask;
                m_model = accselectionmodel;
            }
        }

        /**
         * Snapshot of one fireValueChanged call; m_useAdjusting records whether an adjusting flag
         * was given, and indices of -1 mark the flag-only form.
         */
        private class SelectionTask {

            boolean m_useAdjusting;
            boolean m_isAdjusting;
            int m_firstIndex;
            int m_lastIndex;

            SelectionTask(int firstIndex, int lastIndex) {
                m_firstIndex = firstIndex;
                m_lastIndex = lastIndex;
                m_useAdjusting = false;
            }

            SelectionTask(boolean isAdjusting) {
                m_isAdjusting = isAdjusting;
                m_useAdjusting = true;
                m_firstIndex = -1;
                m_lastIndex = -1;
            }

            SelectionTask(int firstIndex, int lastIndex, boolean isAdjusting) {
                m_firstIndex = firstIndex;
                m_lastIndex = lastIndex;
                m_useAdjusting = true;
                m_isAdjusting = isAdjusting;
            }
        }

    }

    /**
     * Callbacks invoked by fireStartSorting and fireStopSorting with the table being sorted.
     */
    public static interface AccSortListener {

        public void sortStarted(AccTable acctable);

        public void sortFinished(AccTable acctable);
    }


    protected boolean m_isAutoSortOn = true;
    protected boolean m_sortable = true;
    /**
     * Picks the corner icon; init calls setAccSortBehaviourEnabled(false) and so sets it again.
     */
    protected boolean m_isAccSortBehaviourEnabled = false;
    protected boolean m_isAccPopupMenuEnabled = true;
    private Vector m_sortColumns = new Vector();
    /**
     * Status line at the bottom of the panel; hidden until setStatusVisible(true).
     */
    private JLabel m_status = new JLabel("");
    /**
     * ImageIcon(String) reads a file path relative to the working directory, not a classpath
     * resource; both icons are shared by every instance.
     */
    protected static Icon m_multiColumnSort = new ImageIcon("fw/framework/utils/acctable/images/multi_columns.gif");
    protected static Icon m_singleColumnSort = new ImageIcon("fw/framework/utils/acctable/images/single_column.gif");
}
