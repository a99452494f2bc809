/*
 * Fixed set of three sort states, each paired with an icon loaded from the images resources beside
 * this class.
 */
package core.util.acctable;

import javax.swing.ImageIcon;

public class AccSortOrder
{
    protected static final int NO_SORT = 0;
    protected static final int UP_SORT = 1;
    protected static final int DOWN_SORT = 2;
    /**
     * Assigned null before the three constants below are built, since static initializers run in
     * text order; the first constructor call then fills it and later calls reuse it.
     */
    protected static ImageIcon[] m_images = null;
	protected int m_sortType;

    protected AccSortOrder( int sortType )
    {
        if( m_images == null )
        {
            m_images = new ImageIcon[3];
            m_images[NO_SORT] = new ImageIcon( getClass().getResource("images/sort_nosort.gif") );
            m_images[UP_SORT] = new ImageIcon( getClass().getResource("images/sort_up.gif") );
            m_images[DOWN_SORT] = new ImageIcon( getClass().getResource("images/sort_down.gif") );
        }
        m_sortType = sortType;
    }
    
	public ImageIcon getIcon()
	{
		ImageIcon ret = null;
		if( m_sortType < m_images.length )
		{
			ret = m_images[m_sortType];
		}
		return ret;
	}
	public static final AccSortOrder ACC_SORT_NONE = new AccSortOrder( NO_SORT );
	public static final AccSortOrder ACC_SORT_UP = new AccSortOrder( UP_SORT );
	public static final AccSortOrder ACC_SORT_DOWN = new AccSortOrder( DOWN_SORT );
}
