/*
 * Keeps one table column's name, sort direction and place in a sort sequence shared by all
 * columns, where a column's index in that Vector is its sort priority. Changing the order from
 * none to a direction appends the column to the end of the sequence, and changing it to none
 * removes the column; setSeqNumber moves it to a given place. The position is read back by
 * searching the Vector for this object, so the Vector must be set before the order or position has
 * any effect.
 */
package core.util.acctable;

import java.util.Vector;

import javax.swing.table.TableColumn;

public class AccColumnData
{
    protected String    m_name = "";
    protected int       m_seqNum = -1;
    /**
     * Shared sort sequence whose entries are matched by identity; while it is null, every sequence
     * call returns without a change.
     */
    protected Vector    m_sortSeq;
    protected AccSortOrder     m_sortOrder = AccSortOrder.ACC_SORT_NONE;
    protected TableColumn       m_tableColumn = null;


    public AccColumnData()
    {
        setSortOrder( AccSortOrder.ACC_SORT_NONE );
        setSeqNumber( -1 );
        setName( "" );
    }


    public AccColumnData( TableColumn tcol, String name, AccSortOrder sort, int seqNum, Vector sortSeq )
    {
        // The sequence comes first, so that the sort order and position below can enter it.
        setSeq( sortSeq );
        setSortOrder( sort );
        setSeqNumber( seqNum );
        setName( name );
        m_tableColumn = tcol;
    }
    

    public TableColumn getTableColumn()
    {
        return m_tableColumn;
    }

    public void setName( String sName )
    {
        m_name = sName;
    }

    public String getName()
    {
        return m_name;
    }

    public void setSortOrder( AccSortOrder sortOrder )
    {
        // A column that was unsorted joins the end of the sequence, so with [A, B] it becomes
        // third; a column already sorted keeps its place when only the direction changes.
        if( m_sortOrder == AccSortOrder.ACC_SORT_NONE )
        {
            m_sortOrder = sortOrder;

            setSeqNumber();
        }
        m_sortOrder = sortOrder;
        if( sortOrder == AccSortOrder.ACC_SORT_NONE )
            setSeqNumber( -1 );
    }

    public AccSortOrder getSortOrder()
    {
        return m_sortOrder;
    }
    
    /**
     * Moves this column to the given position in the sort sequence,
     * or removes it from the sequence when the position is negative
     * or the column is not sorted.
     */
    public void setSeqNumber( int nSeqNum )
    {
        if( m_sortSeq == null )
            return;
        if( getSortOrder() == AccSortOrder.ACC_SORT_NONE )
            nSeqNum = -1;
        if( nSeqNum >= 0 )
        {
            for( int i = 0; i < m_sortSeq.size(); i++ )
            {
                if( m_sortSeq.elementAt(i) == this )
                    m_sortSeq.removeElementAt(i);
            } //for
            // A position past the end is clamped, so 5 on a two-element sequence appends at index
            // 2.
            if( nSeqNum > m_sortSeq.size() )
                nSeqNum = m_sortSeq.size();
            m_sortSeq.insertElementAt( this, nSeqNum );
            m_seqNum = nSeqNum;
        } else
            m_sortSeq.removeElement(this);
    }


    public void setSeqNumber()
    {
        Vector seq = getSeq();
        if( seq == null )
        {
            setSeqNumber( -1 );
        } else
            setSeqNumber( getSeq().size() );
    }

    public int getSeqNumber()
    {
        int nIndex = -1;
        if( m_sortSeq != null )
        for( int i = 0; i < m_sortSeq.size(); i++ )
        {
            if( m_sortSeq.elementAt(i) == this )
            {
                nIndex = i;
                break;
            }
        } //for
        return nIndex;
    }

    public void setSeq(Vector sortSeq)
    {
        m_sortSeq = sortSeq;
    }

    public Vector getSeq()
    {
        return m_sortSeq;
    }
}
