/*
 * Draws a header cell for one table column, with the name on the left and, on the right, a small
 * panel holding the sort direction icon and the column's 1-based priority in the sort.
 * setColumnData copies the name, order and position from an AccColumnData, and a missing or
 * unsorted column hides the right-hand panel. Numbers appear only while the owning table reports
 * its sort behaviour enabled.
 */
package core.util.acctable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class AccColumnHeader extends JPanel
{
	protected static final BevelBorder BORDER_ACTIVE = new BevelBorder(BevelBorder.LOWERED);
	protected static final BevelBorder BORDER_INACTIVE = new BevelBorder(BevelBorder.RAISED);
	protected AccColumnData	m_columnData = null;
	public static int			m_borderWidth = 2;
	public static int			m_hButtonGap = 1;
	/**
	 * Checked only in init, so changing it after construction does not alter the borders.
	 */
	protected boolean			m_fUseBorders = false;
	protected JPanel			m_pnlInternal;
	protected JLabel			m_lblName;
	protected JLabel			m_lblSortOrder;
	protected JLabel			m_lblSeqNum;
	
	protected AccTableHeader		m_parent;
	
	public AccColumnHeader( AccTableHeader parent )
	{
		m_parent = parent;
		init();
	}

	public AccColumnHeader(AccColumnData columnData, AccTableHeader parent)
	{
		m_parent = parent;
		init();
		setColumnData( columnData );
	}

	protected void init()
	{
		m_lblName = new JLabel("");
		m_lblSortOrder = new JLabel( AccSortOrder.ACC_SORT_NONE.getIcon() );
		m_lblSeqNum = new JLabel("0");
		setLayout( new BorderLayout( 2, 0 ) );
		
		JPanel p = new JPanel( new FlowLayout( FlowLayout.LEFT, m_hButtonGap, 0 ) );
		if( m_fUseBorders )
		{
			p.setBorder( BORDER_ACTIVE );
			m_lblSeqNum.setBorder( BORDER_INACTIVE );
			m_lblSortOrder.setBorder( BORDER_INACTIVE );
		}
		else
		{
			p.setBorder( null );
			m_lblSortOrder.setBorder( null );
			m_lblSeqNum.setBorder( null );
		}
		m_pnlInternal = p;

		// calculate prefered button size
		ImageIcon i = AccSortOrder.ACC_SORT_NONE.getIcon();
		// Both labels get the size of the no-sort icon as their preferred size, so it does not
		// change with the icon or number shown.
		Dimension prefSize = new Dimension( i.getIconWidth(), i.getIconHeight() );
		m_lblSortOrder.setPreferredSize( prefSize );
		m_lblSeqNum.setPreferredSize( prefSize ); 
		
		
		p.add( m_lblSortOrder );
		p.add( m_lblSeqNum );
		add( p, BorderLayout.EAST );
		
		add( m_lblName, BorderLayout.WEST );
		
		setBorder( BORDER_INACTIVE );
	}
	
	protected void setColName(String sName)
	{
		m_lblName.setText( sName );
	}

	protected void setSortOrder( AccSortOrder sortOrder )
	{
        try  
        {
	        // A null order is treated like ACC_SORT_NONE: the number is cleared and both labels
	        // and their panel are hidden.
	        if( sortOrder != AccSortOrder.ACC_SORT_NONE && sortOrder != null )
	        {
	            m_lblSortOrder.setVisible( true );
	            m_lblSeqNum.setVisible( true );
	            m_pnlInternal.setVisible( true );
	            m_lblSortOrder.setIcon( sortOrder.getIcon() );
	        } else
	        {
	            setSeqNumber( -1 );
	            m_lblSortOrder.setVisible( false );
	            m_lblSeqNum.setVisible( false );
	            m_pnlInternal.setVisible( false );
	        }
		} catch( Exception ex )
		{
		    ex.printStackTrace(System.err);
		}
	}

	protected void setSeqNumber( int nSeqNum )
	{
		// Sequence positions are 0-based, so position 0 shows as "1"; a negative position or
		// disabled sort behaviour leaves the label empty.
		if( m_parent.m_parentTable.getAccSortBehaviourEnabled() && nSeqNum >= 0 )
			m_lblSeqNum.setText( Integer.toString( nSeqNum+1 ) );
		else
			m_lblSeqNum.setText( "" );
	}

	public void setColumnData( AccColumnData columnData )
	{
		// Null data resets the header to an unnamed, unsorted column.
		if( columnData != null )
		{
			setColName( columnData.getName() );
			setSortOrder( columnData.getSortOrder() );
			setSeqNumber( columnData.getSeqNumber() );
		} else
		{
			setColName( "" );
			setSortOrder( AccSortOrder.ACC_SORT_NONE );
			setSeqNumber( -1 );
		}
	}
}
