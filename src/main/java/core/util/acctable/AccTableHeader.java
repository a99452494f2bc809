package core.util.acctable;

import core.util.AccPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * !!! This class is a part of the AccTable component. !!!
 * 
 * It is a JTableHeader implementation for the AccTable component, 
 * with new features - ordering by multiple columns, 
 * sort order manager (popup menu, icons).
 */
public class AccTableHeader extends JTableHeader {
	
	protected class AccTableContextMenuHandler implements ActionListener
	{
		AccTableHeader m_parent;
		
		AccTableContextMenuHandler(AccTableHeader parent)
		{
			m_parent = parent;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getActionCommand().compareTo("Multi") == 0)
				m_parent.m_parentTable.setAccSortBehaviourEnabled(true);
			if (e.getActionCommand().compareTo("Single") == 0)
			{
				Vector sortSeq = m_parent.getSortSeq();
				// The loop relies on setting ACC_SORT_NONE taking the column out of the shared
				// sort sequence, so only the first sort column is left.
				while (sortSeq.size() > 1) 
				{
					AccColumnData cd = (AccColumnData)sortSeq.lastElement();
					cd.setSortOrder(AccSortOrder.ACC_SORT_NONE);
				}
				m_parent.m_parentTable.setAccSortBehaviourEnabled(false);
			}
			if (e.getActionCommand().compareTo("Copy") == 0)
				m_parent.m_parentTable.copy();
			if (e.getActionCommand().compareTo("Properties") == 0)
				m_parent.m_parentTable.properties();
			m_parent.repaint();
		}
	}
	
	public void setSortable(boolean sortable)
	{
		m_sortable = sortable;
	}
	
	protected JPopupMenu getMenu() 
	{
		JPopupMenu menu = null;
		// A single column table gets no mode menu; callers must accept null.
		if (this.getColumnModel().getColumnCount() > 1)		
		{
			menu = new AccPopupMenu();
			AccTableContextMenuHandler lstnr = new AccTableContextMenuHandler(this);
			boolean multiColEnabled = m_parentTable.getAccSortBehaviourEnabled();
			JMenuItem newItem = new JCheckBoxMenuItem("Multiple columns mode",multiColEnabled);
			newItem.addActionListener(lstnr);
			newItem.setActionCommand("Multi");
			menu.add(newItem);
			newItem = new JCheckBoxMenuItem("Single column mode",!multiColEnabled);
			newItem.addActionListener(lstnr);
			newItem.setActionCommand("Single");
			menu.add(newItem);
		}
		return menu;		
	}
	
	protected class AccTHActionListener implements ActionListener
	{
		protected AccTableHeader m_tableHeader;
		
		/**
		 * Constructor
		 * 
		 * @param th A reference to the AccTableHeader instance which uses the given action
		 * listener
		 */
		public AccTHActionListener(AccTableHeader th)
		{
			m_tableHeader = th;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			String cmd = e.getActionCommand();
			if (cmd.compareTo("sort_up")==0)
			{
				m_tableHeader.selectSortOrder(AccSortOrder.ACC_SORT_UP);
				return;
			}
			if (cmd.compareTo("sort_down")==0)
			{
				m_tableHeader.selectSortOrder(AccSortOrder.ACC_SORT_DOWN);
				return;
			}
			if (cmd.compareTo("sort_none")==0)
			{
				m_tableHeader.selectSortOrder(AccSortOrder.ACC_SORT_NONE);
				return;
			}
			if (cmd.startsWith("Seq#"))
			{
				// Strips the "Seq#" prefix; the remainder is the zero-based priority.
				String sNum = cmd.substring(4);
				int seqN = Integer.parseInt(sNum);
				m_tableHeader.selectSeqNum(seqN);
				return;
			}
		}
	}

    protected static class AccTableHeaderMouseAdapter extends MouseAdapter {
        
    	protected AccTableHeader m_header;
    	
    	AccTableHeaderMouseAdapter(AccTableHeader header)
    	{		
    		m_header = header;
    	}
    	
    	public void mouseReleased(MouseEvent e) {
		    // Popup trigger is checked on both press and release since platforms report it on
		    // different events.
		    if (e.isPopupTrigger() && m_header.m_sortable) {
		    	JPopupMenu mnu = m_header.getMenu();
		    	if (mnu != null)
		    		mnu.show(m_header,e.getX(),e.getY());
		        return;
		    }
        }

        public void mousePressed(MouseEvent e) {
		    if (e.isPopupTrigger() && m_header.m_sortable) {
		    	JPopupMenu mnu = m_header.getMenu();
		    	if (mnu != null)
		    		mnu.show(m_header,e.getX(),e.getY());
		        return;
		    }
        }
        
        public void mouseClicked(MouseEvent e) {
            // -1 means the click was outside any column.
            int nColumn = m_header.columnAtPoint(e.getPoint());
            if ( (nColumn!=-1) && (m_header.m_sortable) )
            {
            	AccColumnData curColumn = m_header.getColumnData(nColumn);
            	// The buttons are only hit-tested when the column is sorted; an unsorted column
            	// treats every click as a click on its name.
            	if (curColumn.getSortOrder() != AccSortOrder.ACC_SORT_NONE)
            	{
	            	int nBtnWidth = AccSortOrder.ACC_SORT_NONE.getIcon().getIconWidth();
	            	int nBtnHeight = AccSortOrder.ACC_SORT_NONE.getIcon().getIconHeight();
	            	int nClmnWidth = m_header.getColumnModel().getColumn(nColumn).getWidth();
	            	int nClmnLeft = 0;
	            	TableColumnModel cm = m_header.getColumnModel();
	            	// Sums the widths of the columns to the left, in view order, to find this
	            	// column's left edge in header coordinates.
	            	for (int i=0; i<nColumn; i++)
	            	{
	            		nClmnLeft += cm.getColumn(i).getWidth();
	            	}
	    	    	// The sort index button sits at the right edge of the column, inside both
	    	    	// borders and one gap; e.g. width 100, left 200, icon 10, border 1, gap 2
	    	    	// gives nBtn2X = 286.
	    	    	int nBtn2X = nClmnWidth + nClmnLeft - nBtnWidth - 2*AccColumnHeader.m_borderWidth -
	    	    		AccColumnHeader.m_hButtonGap;
	    	    	// The sort order button sits one gap and one icon width to the left of the
	    	    	// index button.
	    	    	int nBtn1X = nBtn2X - AccColumnHeader.m_hButtonGap - nBtnWidth;
	    	    	
	    	    	// Both bounds are strict, so a click exactly on a button edge falls through to
	    	    	// the column name area.
	    	    	if ( (e.getPoint().getX()>nBtn2X) && (e.getPoint().getX()<nBtn2X+nBtnWidth) )
	            	{
	    	    		m_header.columnClicked(nBtn2X,
	    	    			m_header.getHeight(),nColumn,ColHeaderArea.SORT_INDEX_ICON);
	    	    		return;
	            	}
	    	    	if ( (e.getPoint().getX()>nBtn1X) && (e.getPoint().getX()<nBtn1X+nBtnWidth) )
	            	{
	    	    		m_header.columnClicked(nBtn1X,
	    	    				m_header.getHeight(),nColumn,ColHeaderArea.SORT_ORDER_ICON);
	    	    		return;
	            	}
	    	    	m_header.columnClicked((int)e.getPoint().getX(),(int)e.getPoint().getY(),
	    	    			nColumn,ColHeaderArea.SORT_CNAME_TEXT);	
            	}
            	else
            		m_header.columnClicked((int)e.getPoint().getX(),(int)e.getPoint().getY(),
    	    				nColumn,ColHeaderArea.SORT_CNAME_TEXT);
            }
        }
    }

    protected static class ColHeaderArea {
    	protected String m_desc;
        
        protected ColHeaderArea(String desc) {
            m_desc = desc;
        }
        
        public String toString() {
            return m_desc;
        }
        
        public static ColHeaderArea SORT_ORDER_ICON = new ColHeaderArea("Order");
        public static ColHeaderArea SORT_INDEX_ICON = new ColHeaderArea("Index");
        public static ColHeaderArea SORT_CNAME_TEXT = new ColHeaderArea("Text");
    }
    
    /**
     * Метод вызывается при нажатии в таблице на заголовок столбца.
     * Предыдущая сортировка отменяется.
     * 
     * @param nColumn The sequence number of the column to be sorted. 
     */
    protected void non_accSwitchColumnSort(int nColumn) {
    	AccColumnData curColumn = getColumnData(nColumn);
    	AccColumnData[] currentSort = getSortingColumns();
    	AccSortOrder preferred = null;
    	// A previous single sort column hands its direction to the new column and is cleared, so
    	// only one column stays sorted.
    	if (currentSort.length == 1) {
    		AccColumnData curSortingCol = currentSort[0];
    		if ( (curColumn != curSortingCol) && (curSortingCol != null) ) {
    			preferred = curSortingCol.getSortOrder();
    			curSortingCol.setSortOrder(AccSortOrder.ACC_SORT_NONE);
    		}
    	}
    	// With preferred null the clicked column simply flips its own direction.
    	accSwitchColumnSort(nColumn, preferred);
    }
    
    /**
     * Метод вызывается при нажатии в таблице на заголовок столбца. 
     * Предпочтительный способ сортировки по указанному столбцу определяется на основании
     * параметра preferred, а в случае null - по обратному тому, что указан для этого столбца.
     * 
     * @param nColumn The sequence number of the column to be sorted. 
     * 
     * @param preferred The preferred sort order. Can be null, in which case the reverse 
     * of the order shown in the column header will be chosen.
     */
    protected void accSwitchColumnSort(int nColumn, AccSortOrder preferred) {
    	AccColumnData curColumn = getColumnData(nColumn);
    	AccSortOrder curSort = curColumn.getSortOrder();
    	AccSortOrder newSort = AccSortOrder.ACC_SORT_NONE;
    	// Without a preferred order, UP becomes DOWN and anything else becomes UP.
    	if (preferred == null) {
		    if (curSort == AccSortOrder.ACC_SORT_UP) {
		    	newSort = AccSortOrder.ACC_SORT_DOWN;
		    } else if (curSort == AccSortOrder.ACC_SORT_DOWN) {
		    	newSort = AccSortOrder.ACC_SORT_UP;
		    } else {
		    	newSort = AccSortOrder.ACC_SORT_UP;
		    }
    	} else {
    		newSort = preferred;
    	}
    	// The target column travels through m_changingColumn because the popup handlers only
    	// receive a sort order.
    	m_changingColumn = nColumn;
    	selectSortOrder(newSort);
    }
    
    /**
     * Метод вызывается при нажатии в таблице на заголовок столбца.
     */
    protected void columnClicked(int x, int y, int nColumn, ColHeaderArea area) {
    	boolean useAccSortBehav = m_parentTable.getAccSortBehaviourEnabled();
    	if (useAccSortBehav) {
	    	if (area == ColHeaderArea.SORT_INDEX_ICON) {
	    		toggleSeqNum(x, y, nColumn);
	    	} else if (area == ColHeaderArea.SORT_ORDER_ICON) {
	    		toggleSortOrder(x, y, nColumn);
	    	} else if (area == ColHeaderArea.SORT_CNAME_TEXT) {
	    		accSwitchColumnSort(nColumn, null);
	    	}
    	} else {
	    	if (area == ColHeaderArea.SORT_INDEX_ICON) {
	    		toggleSeqNum(x, y, nColumn);
	    	} else if (area == ColHeaderArea.SORT_ORDER_ICON) {
	    		toggleSortOrder(x, y, nColumn);
	    	} else if (area == ColHeaderArea.SORT_CNAME_TEXT) {
	    		non_accSwitchColumnSort(nColumn);
	    	}
    	}
    }
    
    /**
     * Column chosen for the next selectSortOrder or selectSeqNum call; -1 means none, and
     * selectSortOrder resets it to -1.
     */
    protected int m_changingColumn = -1;    
    
	/**
	 * Вывод меню выбора порядка сортировки.
	 * 
	 * @param nColumn Номер столбца.
	 */
	public void toggleSortOrder(int x, int y, int nColumn)
	{
		JPopupMenu mnuSortOrder = new JPopupMenu();
    	JMenuItem newItem = new AccMenuItem(AccSortOrder.ACC_SORT_UP.getIcon());
    	newItem.setActionCommand("sort_up");
    	newItem.addActionListener(m_tal);
    	mnuSortOrder.add(newItem);
    	newItem = new AccMenuItem(AccSortOrder.ACC_SORT_NONE.getIcon());
    	newItem.setActionCommand("sort_none");
    	newItem.addActionListener(m_tal);
    	mnuSortOrder.add(newItem);
    	newItem = new AccMenuItem(AccSortOrder.ACC_SORT_DOWN.getIcon());
    	newItem.setActionCommand("sort_down");
    	newItem.addActionListener(m_tal);
    	mnuSortOrder.add(newItem);    	
    	// Remembered so that the menu command, arriving later through m_tal, applies to this
    	// column.
    	m_changingColumn = nColumn;
    	mnuSortOrder.show(this,x-4,y);
	}

	/**
	 * Установка порядка сортировки по массиву столбцов. Исключены более установленные сортировки
	 * по столбцам. 
	 * 
	 * @param cols Массив номеров столбцов.
	 * 
	 * @param order
	 * Массив порядков сортировок.
	 */
	public void setSortOrder(int[] cols,AccSortOrder[] order)
	{
		// Clears every column first, so columns absent from cols end up unsorted.
		for (int index=0;index < getColumnModel().getColumnCount();index++)
		{
			m_changingColumn=index;
			selectSortOrder(AccSortOrder.ACC_SORT_NONE);
		}
		
		if ((cols == null) || (order == null))
			return;

		// More than one sort column needs the multiple columns mode.
		if (cols.length > 1)
			m_parentTable.setAccSortBehaviourEnabled(true);
		
		// cols and order are read in parallel; order must be at least as long as cols.
		for (int index=0;index<cols.length;index++)
		{
			m_changingColumn=cols[index];
			selectSortOrder(order[index]);
		}
	}
	
	/**
     * Order selection procedure.
     * 
     * @param sn -- sort order
     */
    public void selectSortOrder(AccSortOrder sn) 
    {
    	// A negative m_changingColumn means no column was chosen and the call only resets the
    	// state.
    	if (m_changingColumn >= 0)
    	{
			AccColumnData data = getColumnData(m_changingColumn);
			// The parent table decides whether the sort order may be changed.
			if (m_parentTable.allowChangeSortOrder(m_changingColumn, sn))
			{
				// The table is only resorted and notified when the order actually changes.
				if (data.getSortOrder() != sn)
				{
					data.setSortOrder(sn);
					repaint();
					m_parentTable.sortOrderChanged();
				}
			}
    	}
    	// Reset on every path so a stale column cannot be reused by a later menu command.
    	m_changingColumn = -1;
    }
    
    /**
     * Вывод меню выбора приоритета сортировки.
     * 
     * @param nColumn Номер столбца.
     */
    public void toggleSeqNum(int x,int y,int nColumn)
    {
    	AccColumnData data = getColumnData(nColumn);
	    JPopupMenu mnu = null;
	    if (data.getSortOrder() != AccSortOrder.ACC_SORT_NONE)
	    {
	        Vector seq = data.getSeq();
	        if (seq != null)
	        {
	            mnu = new JPopupMenu("Seq N");
	            for (int i=0;i<seq.size();i++)
	            {
	                JMenuItem item = new AccMenuItem(Integer.toString(i+1));
            		// The visible label is one-based while the command carries the zero-based
            		// position.
            		item.setActionCommand("Seq#"+Integer.toString(i));
	                item.addActionListener(m_tal);
	                mnu.add(item);
	            }
	        }		    
		    
		    m_changingColumn = nColumn;
	        mnu.show(this,x,y);
	    }
    }
    
    /**
     * Отработка выбора приоритета сортировки.
     * 
     * @param n
     * Приоритет сортировки.
     */
    public void selectSeqNum(int n)
    { 
    	if (m_changingColumn >= 0)
    	{
	        // Choosing a sort priority switches the table to multiple columns mode.
	        if (!m_parentTable.getAccSortBehaviourEnabled()) {
	        	m_parentTable.setAccSortBehaviourEnabled(true);
	        }
	        AccColumnData data = getColumnData(m_changingColumn);
	        if (m_parentTable.allowChangeSeqNumber(m_changingColumn, n))
	        {
	        	data.setSeqNumber(n);
	        	m_parentTable.sortSeqChanged();
	        }
    	}
    	// Repaints even when no column was chosen or the change was refused.
    	repaint();
    }
	
    /**
     * Получение данных о столбце, преобразуя номер отображаемого столбца в номер модели данных.
     * 
     * @param nViewColumn Номер отображаемого столбца.
     * @return данные параметров сортировки для заданной колонки.
     */
    protected AccColumnData getColumnData(int nViewColumn) 
    {
    	AccColumnData colData = null;
    	try {
	        // The view index is converted to a model index so the data survives column reordering.
	        TableColumn thisColumn = getColumnModel().getColumn(nViewColumn);
	        int modelIndex = thisColumn.getModelIndex();
	        colData = (AccColumnData)m_columnData.get(new Integer(modelIndex));
	        // Column data is created lazily, unsorted, and attached to the shared sort sequence.
	        if (colData == null) {
		        colData = new AccColumnData(thisColumn,thisColumn.toString(),
		            AccSortOrder.ACC_SORT_NONE,0,m_sortSeq);
		        m_columnData.put(new Integer(modelIndex),colData);
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return colData;
    }

    protected class AccHeaderRenderer implements TableCellRenderer {
    	private AccColumnHeader m_columnRenderer;
    	private AccTableHeader m_header;
    	
        public AccHeaderRenderer(AccTableHeader header) {
        	m_header = header;
	        m_columnRenderer = new AccColumnHeader(m_header);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) 
        {
	        // The renderer rebuilds the column data on demand and keeps its name in step with the
	        // header value.
	        AccColumnData cd = m_header.getColumnData(column);
	        cd.setName(value.toString());
	        m_columnRenderer.setColumnData(cd);
	        return m_columnRenderer;
        }
    }

    /**
     * Возвращает вектор последовательности сортировки для вывода порядковых номеров сортировки по столбцам. 
     * @return последовательность сортировки.
     */
    public Vector getSortSeq() {
        return m_sortSeq;
    }
    
    /**
     * Данные программного интерфейса метки, отображающей заголовок столбца.
     */
    private Hashtable m_columnData;
    
    /**
     * Возвращает массив данных о сортируемых в данный момент столбцах.
     * 
     * @return информация визуальных данных заголовка связанная с сортируемыми параметрами. 
     * Сам массив отсортирован по порядку сортировки.
     */
    public AccColumnData[] getSortingColumns() {
        // The copy is in sort sequence order, so index 0 is the primary sort column.
        AccColumnData[] colData = new AccColumnData[m_sortSeq.size()];
        for (int i = 0; i < m_sortSeq.size(); i++) {
            AccColumnData cd = (AccColumnData)m_sortSeq.elementAt(i);
            colData[i] = cd;
        }
        return colData;
    }
    
    /**
     * Главная таблица.
     */
    protected AccTable m_parentTable;

    /**
     * Конструктор.
     * 
     * @param parentTable таблица.
     */
    AccTableHeader(AccTable parentTable) {
	    super();
	    m_parentTable = parentTable;
	    m_columnData = new Hashtable();
	    m_sortSeq = new Vector();
        setDefaultRenderer(new AccHeaderRenderer(this));
        addMouseListener(new AccTableHeaderMouseAdapter(this));
    }

    /**
     * Конструктор.
     * 
     * @param cm The TableColumnModel instance which to use.
     * 
     * @param parentTable The AccTable instance which keeps
     * the data to sort
     */
    AccTableHeader(TableColumnModel cm, AccTable parentTable) {
    	super(cm);
        m_parentTable = parentTable;
        m_columnData = new Hashtable();
        m_sortSeq = new Vector();
	    setDefaultRenderer(new AccHeaderRenderer(this));
        addMouseListener(new AccTableHeaderMouseAdapter(this));
    }

    /**
     * An action listener for handling popup commands.
     */
    protected AccTHActionListener m_tal = new AccTHActionListener(this);
    
    /**
     * Является ли заголовок интерактивным, сортируемым.
     */
    private boolean m_sortable = true;

    /**
     * Вектор последовательности сортировки для вывода порядковых номеров сортировки по столбцам.
     */
    protected Vector m_sortSeq;
}
