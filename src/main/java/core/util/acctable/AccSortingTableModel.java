/*
 * Presents another table model's rows in an order sorted by a list of columns, mapping each
 * displayed row i to model row m_indexes[i]. A change in the wrapped model calls
 * reallocateIndexes, which drops the mapping and starts a SorterThread; that thread sorts model
 * row numbers with AccSorter using compare and posts the result to the Swing event thread. There
 * the mapping is replaced and one whole-table change event is fired. Changes arriving during a
 * sort only set a flag, so another pass follows, and cell reads return null until a mapping
 * exists.
 */
package core.util.acctable;

import core.util.accsorter.AccComparable;
import core.util.accsorter.AccSorter;

import java.util.Arrays;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class AccSortingTableModel extends AccTableMap implements AccComparable, AccTMCanRemoveRows
{
    /**
     * Columns in priority order; while null or empty, rows keep model order.
     */
    protected AccColumnData[]    m_sortingSeq = null;
    /**
     * Display row to model row; null while a sort is pending.
     */
    protected Integer[]          m_indexes = null;
    protected AccTable      m_parent;
    private boolean m_ignoreTableChanged = false;
    
    /**
     * Set by reallocateIndexes while a sort runs and cleared by the sorter at each pass, so it is
     * read across threads.
     */
    private volatile boolean m_defferedTableChanged = false;

    /**
     * Non-null from the start of a sort until its thread finishes; reallocateIndexes uses it to
     * choose between starting a sort and deferring one.
     */
    private volatile SorterThread m_sorter = null;
    
    private int m_oldSelectedRow;

	public AccSortingTableModel(AccTable parent)
	{
		super();
		m_parent = parent;				
	}

	public AccSortingTableModel(TableModel model, AccTable parent)
	{
		this(parent);
		setModel(model);
	}
        
    public void setSortSeq( AccColumnData[] newSeq )
    {
        m_sortingSeq = newSeq;
    }
    
    public AccColumnData[] getSortSeq()
    {
        return m_sortingSeq;
    }

	public void setModel(TableModel model)
	{
        super.setModel( model );
        
        // hook up as listener to the model
        model.addTableModelListener( this );        
	}

	protected int compareAsDates(Object o1, Object o2)
	{
	    Date d1 = (Date ) o1;
	    Date d2 = (Date ) o2;
	    
	    return d1.compareTo( d2 );
	}

	protected int compareAsNumbers(Object o1, Object o2)
	{
	    String s1 = o1.toString();
	    String s2 = o2.toString();
		// Values compare by their text parsed as double, so "10" sorts after "9.5"; text that does
		// not parse throws NumberFormatException.
		double d1 = Double.parseDouble( s1 );
		double d2 = Double.parseDouble( s2 );
		return (d1 > d2) ? 1 : (d1 < d2) ? -1 : 0;
	}
    
    protected int compareAsStrings( Object o1, Object o2 )
    {
        int ret = 0;
        String s1 = (String ) o1;
        String s2 = (String ) o2;

        try
        {
            // Text that parses as long on both sides compares numerically, so "10" follows "9",
            // while "10" against "abc" falls back to case-insensitive order.
            long l1 = Long.parseLong( s1 );
            long l2 = Long.parseLong( s2 );
            ret = (l1 > l2) ? 1 : (l1 < l2) ? -1 : 0;
        } catch (Exception ex)
        {
            ret = s1.compareToIgnoreCase( s2 );
        }
        return ret;
    }

    protected int compareAsBoolean( Object o1, Object o2 )
    {
        boolean b1 = ((Boolean )o1).booleanValue();
        boolean b2 = ((Boolean )o2).booleanValue();
        int res;

        if( b1 == b2 )
        	res = 0;
        else if( b1 )
        	res = 1;
        else
        	res = -1;
        
        return res;
    }

    protected int compareAsAny( Object o1, Object o2 )
    {
        int ret = 0;
        String s1;
        String s2;
        
        if( o1 instanceof String && o2 instanceof String )
        {
            s1 = (String )o1;
            s2 = (String )o2;
        } else
        {
	        //convert to strings - heuristics
	        s1 = o1.toString();
	        s2 = o2.toString();
        }
        
        try
        {
        	// try to parse longs
            long l1 = Long.parseLong( s1 );
            long l2 = Long.parseLong( s2 );
            ret = (l1 > l2) ? 1 : (l1 < l2) ? -1 : 0;
        } catch (Exception ex)
        {
        	// compare them as strings
            ret = s1.compareToIgnoreCase( s2 );
        }

        return ret;
    }

	protected int compareOneCol(int nColNum, TableModel data, int row1, int row2, AccSortOrder order)
	{
	    int res = 0;
	    Class type = data.getColumnClass( nColNum );
		Object o1 = data.getValueAt( row1, nColNum );
		Object o2 = data.getValueAt( row2, nColNum );
		// Nulls return before the direction is applied, so they come first in both ascending and
		// descending order.
		if( o1 == null && o2 == null )
		{  // Define null less than everything. 
			res = 0;
			return res;
	    } else if(o1 == null)
		{ 
			res = -1;
			return res;
		} else if(o2 == null)
		{  
			res = 1;
			return res;
		} else
		{ 
			// The comparison is chosen by the column's declared class, not each value's; only
			// classes whose direct superclass is Number, such as Integer or Double, take the
			// numeric path, and other classes compare by toString.
			if( type.getSuperclass() == Number.class ) 
                res = compareAsNumbers( o1, o2 );
			else if( type == Date.class )
                res = compareAsDates( o1, o2 );
	        else if( type == String.class ) 
                res = compareAsStrings( o1, o2 );
	        else if( type == Boolean.class )
                res = compareAsBoolean( o1, o2 );
			else // fall back to the toString method
                res = compareAsAny( o1, o2 );
		} // else

		if( order == AccSortOrder.ACC_SORT_DOWN )
		    res *= -1; 
		return res;
	}

	/**
	 * Compare two table rows with regard to the sorting sequence.
	 * Returns a negative value if the first row sorts before the second,
	 * 0 if they are equal and a positive value otherwise. Columns are
	 * compared in the order of the sorting sequence until one differs.
     *  
	 * @see AccComparable#compare(Object, Object)
     * 
     * @param row1 first row index
     * @param row2 second row index
	 */
	public int compare(Object row1, Object row2)
	{
	    int res = 0;
	    TableModel data = m_model;

	    if( m_sortingSeq != null )
		{
            // Rows arrive as Integer model row numbers, the elements of the array SorterThread
            // sorts.
            int nRow1 = ((Integer )row1).intValue();
            int nRow2 = ((Integer )row2).intValue();
            
    	    // walk down the array of columns & their sort order		
	        for( int i = 0; i < m_sortingSeq.length; i++ )
	        {
	            AccColumnData curCol = m_sortingSeq[i];
				// Columns may be reordered on screen, so the model index, not the view position,
				// picks the data column.
				int nCurColumnIndex = curCol.getTableColumn().getModelIndex();

	            res = compareOneCol( nCurColumnIndex, data, 
	                                 nRow1, nRow2, curCol.getSortOrder() );
	            
	            // check results - if they are anything but equal break
	            if( res != 0 )
	                break;
	        } // for
	    } // if
		return res;
	}

	/**
	 * Starts sorting the rows in a background thread, or marks the
	 * running sort to be repeated once it finishes.
	 */
	public void reallocateIndexes()
	{
        try
        {
            // A request during a running sort is folded into one more pass instead of a second
            // thread.
            if( m_sorter == null )
            {
	            m_parent.fireStartSorting();
	    		// The mapping is dropped at once, so cell reads return null until the new one is
	    		// posted.
	    		m_indexes = null;
	    		m_sorter = new SorterThread( this, this );
	    		m_sorter.start();
            } else
                m_defferedTableChanged = true;
        } catch (Exception ex)
        {
            ex.printStackTrace( System.err );
        }
	}


    /**
     * Runs on the event thread once a sort is posted: clears m_sorter, passes one event covering
     * rows 0 to the row count to the superclass handler, then tells the parent table sorting
     * stopped.
     */
    void tableChanged()
    {
        // update all table
        TableModelEvent refreshAll = new TableModelEvent( this, 0, getRowCount() );
        m_sorter = null;
        // pass event to preceeding model - allow table to refresh
        super.tableChanged( refreshAll );
        m_parent.fireStopSorting();
    }


	/**
	 * called when underlying model has changed - or rather is about to
	 * change. It is used to keep indexes consistent
	 */
	public void tableChanged(TableModelEvent e)
	{
        try
        {
    		if( !m_ignoreTableChanged )
    		{
    			// The selected row is kept, or -1 when it is not actually selected, before the
    			// re-sort replaces the mapping.
    			m_oldSelectedRow = m_parent.getSelectedRow();
                if( !m_parent.isRowSelected( m_oldSelectedRow ) )
                    m_oldSelectedRow = -1;
    			reallocateIndexes();
            }
        } catch (Exception ex)
        {
        }
	}
    
    public void setIgnoreTableChanged( boolean ignore )
    {
        m_ignoreTableChanged = ignore;
    }

	public void checkModel()
	{
		// A mapping whose length differs from the model's row count is stale, for example 10
		// entries after the model dropped to 9 rows, and triggers a new sort.
		if( m_indexes != null && m_indexes.length != m_model.getRowCount() )
			tableChanged( new TableModelEvent( this ) );
	}

	public Object getValueAt( int aRow, int aColumn )
	{
        Object ret = null;
        // Locked on this model; any exception yields null for the cell, and rows past the end of
        // the mapping also read as null.
        synchronized( this )
        {
            try
            {
    			if( m_indexes != null )
    			{
    				checkModel();
    				if( aRow < m_indexes.length )
    				{
    					Integer index = m_indexes[aRow];
    					ret = m_model.getValueAt( index.intValue(), aColumn );
     				}
                } else if( !sortInProgress() )
                {
                    // With no mapping and no running thread, the first read starts the sort.
                    reallocateIndexes();
                }
    		} catch( Exception ex )
    		{
    		    ret = null;
    		}
        } // synchronized
		return ret;
	}

	public void setValueAt( Object aValue, int aRow, int aColumn )
	{
		checkModel();
		// Requires a mapping: the displayed row is translated before writing to the wrapped model.
		Integer index = m_indexes[aRow];
		m_model.setValueAt(aValue, index.intValue(), aColumn);
	}

	public void setSortingColumns( AccColumnData[] sortByCols )
	{
	    m_sortingSeq = sortByCols;
	}
    
    public boolean isCellEditable( int row, int column ) 
    {
        // While no mapping exists translateRowIndex returns 0, so editability is asked of model
        // row 0.
        row = translateRowIndex( row );
        return m_model.isCellEditable( row, column ); 
    }
    
    public int[] translateRowIndex( int[] indexArray )
    {
        int[] newArray = new int[indexArray.length];
        for( int i = 0; i < indexArray.length; i++ )
        {
            newArray[i] = translateRowIndex(indexArray[i]);
        }
        return newArray;
    }

    public int translateRowIndex( int index )
    {
        // Negative values such as -1 for no selection pass through unchanged.
        if( index < 0 )
            return index;
        // map the displayed row to the model row
        if( m_indexes != null )
            return m_indexes[index].intValue();
        return 0;
    }

    public int[] translateRowIndexBack( int[] modelIndex )
    {
        int[] ret = new int[modelIndex.length];
        for( int i = 0; i < modelIndex.length; i++ )
        {
            ret[i] = translateRowIndexBack( modelIndex[i] );
        }
        return ret;
    }
	
    public int translateRowIndexBack( int modelIndex )
    {
    	int ret = 0;

        if( modelIndex < 0 )
            return modelIndex;

        // find the displayed row that shows the model row
        if( m_indexes != null )
        {
	        // Linear search of the mapping: with [2, 0, 1], model row 0 is displayed at row 1; a
	        // row not found, or no mapping, gives 0.
	        for( int i = 0; i < m_indexes.length; i++ )
	        {
	        	if( m_indexes[i].intValue() == modelIndex )
	        	{
	        		ret = i;
	        		break;
	        	}
	        } //for
        }
        return ret;
    }
    
    public void removeRows( int[] indices ) throws Exception
    {
        boolean ok = true; 
        try
        {
            // Sorting the caller's array in place lets rows be removed from the highest index
            // down, so each removal leaves the lower indices unchanged.
            Arrays.sort( indices );
            // support for DefaultTableModel
            if( m_model instanceof DefaultTableModel )
            {
                // Change events from all removals but the last are ignored, so removing [1, 3, 5]
                // deletes 5 and 3 silently and only deleting 1 starts a re-sort.
                m_ignoreTableChanged = true;
                DefaultTableModel model = (DefaultTableModel )m_model;
                for( int i = indices.length-1; i >= 0 ; i-- )
                {
                    if( i == 0 )
                        m_ignoreTableChanged = false;
                    model.removeRow( indices[i] );                
                } 
                m_ignoreTableChanged = false;
            }
            else if( m_model instanceof AccTMCanRemoveRows )
            {
                AccTMCanRemoveRows model = (AccTMCanRemoveRows )m_model;
                model.removeRows( indices );
                tableChanged( new TableModelEvent( this ) );
            } else
                ok = false;
        } catch (Exception ex)
        {
            // A failure during removal is printed, not rethrown, and the ignore flag is reset so
            // later changes re-sort again.
            m_ignoreTableChanged = false;
            ex.printStackTrace( System.err );
        }
        if( !ok )
        {
            throw new Exception( m_model.getClass().getName() +
                    " does not support AccTMCanRemoveRows interface. " + 
                    "Only models implementing this interface or DefaultTableModel " + 
                    "can take advantage of removeRows method. " +
                    "Correct this immediately!!!" );
        }
            
    }

    public boolean sortInProgress()
    {
        boolean ret = false;
        if( m_sorter != null )
            ret = m_sorter.isAlive();
        return ret;
    }

    /**
     * Both references point to the same model; the thread sorts row numbers off the event thread
     * and hands the result back through invokeLater.
     */
    private static class SorterThread extends Thread
    {
        private AccSortingTableModel m_parent;
        private final AccSortingTableModel model;

        private class SortNotification implements Runnable
        {
            private AccSortingTableModel m_parent;
            private Integer[] m_newIndices;

            SortNotification( AccSortingTableModel parent, Integer[] indices )
            {
                m_parent = parent;
                m_newIndices = indices;
            }

            public void run()
            {
                // A sorter started since this one finished posts newer indexes itself.
                if( m_parent.m_sorter != null )
                    return;
                m_parent.m_indexes = m_newIndices;
                m_parent.tableChanged();
                // A change that came after the sorter's last pass is sorted again.
                if( m_parent.m_defferedTableChanged )
                    m_parent.reallocateIndexes();
            }
        }

        SorterThread( AccSortingTableModel model, AccSortingTableModel parent )
        {
            super( "__sort__" );
            this.model = model;
            m_parent = parent;
        }

        public void run()
        {
            Integer[] newIndexes = null;
            try
            {
                do
                {
                    // The flag is cleared before reading the row count, so a change during the
                    // pass makes the loop run again with the new count.
                    m_parent.m_defferedTableChanged = false;
                    int rowCount = m_parent.m_model.getRowCount();
                    // An empty model builds no array in this pass, keeping whatever an earlier
                    // pass left, which is null on the first pass.
                    if( rowCount > 0 )
                    {
                        newIndexes = new Integer[rowCount];
                        for( int row = 0; row < rowCount; row++ )
                            newIndexes[row] = new Integer( row );
                        if( model.getSortSeq() != null && 
                            model.getSortSeq().length > 0 )
                            AccSorter.sort( newIndexes, m_parent );
                    } // if
                } while( m_parent.m_defferedTableChanged );
            } catch (Exception ex)
            {
                ex.printStackTrace( System.err );
            }
            // m_sorter is cleared before posting, so a change handled after this point starts a
            // new sorter and the posted notification then skips its stale result.
            m_parent.m_sorter = null;
            SwingUtilities.invokeLater( new SortNotification( m_parent, newIndexes ) );
        }
    }
}
