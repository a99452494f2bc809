package core.util.acctable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

// menu item with two versions - text and image
class AccMenuItem extends JMenuItem 
{
    protected Icon m_accIcon;
    protected String m_accText;
    protected static JLabel m_accLabel = null;
    
    protected static Color m_selectionForeground = null;
    protected static Color m_selectionBackground = null;
    protected static Color m_foreground = null;
    protected static Color m_background = null;
    
    /**
     * Colours and the label are static and filled on first use, so every instance shares them and
     * UI look-and-feel colours are read only once.
     */
    protected static void init()
    {
        if( m_selectionForeground == null )
            m_selectionForeground = UIManager.getColor("MenuItem.selectionForeground");
        if( m_selectionBackground == null )
            m_selectionBackground = UIManager.getColor("MenuItem.selectionBackground");
        if( m_foreground == null )
            m_foreground = UIManager.getColor("MenuItem.foreground");
        if( m_background == null )
            m_background = UIManager.getColor("MenuItem.background");
        if( m_accLabel == null )
        {
            m_accLabel = new JLabel( "" );
            m_accLabel.setOpaque( false ); // transparent 
        }
    }
    
    AccMenuItem( Icon icon )
    {
        super();
        init();
        m_accIcon = icon;
        m_accText = null;
    }
    
    AccMenuItem( String text )
    {
        super();
        init();
        m_accText = text;
        m_accIcon = null;
    }
    
    /**
     * Only the private text is stored; the menu item's own text stays unset, so the inherited
     * painting draws no text.
     */
    public void setText( String text )
    {
        m_accText = text;
    }
    
    protected void paintComponent(Graphics g) 
    {
        // let super draw all the background and selection appearance work for us
        super.paintComponent(g);
            
        // display the icon if there is no text
        if( m_accText == null )
            m_accIcon.paintIcon( this, g, 4, 2 );
        else
        {
            // display the text:
            m_accLabel.setText( m_accText );
            // set colors appropriate for current mode (armed/disarmed)
            if( isArmed() )
            {
                m_accLabel.setForeground( m_selectionForeground );
                m_accLabel.setBackground( m_selectionBackground );
            } else
            {
                m_accLabel.setForeground( m_foreground );
                m_accLabel.setBackground( m_background );
            }
            // get current painter for label
            ComponentUI ui = m_accLabel.getUI();
            // get preferred size of the label
            Dimension d = ui.getPreferredSize( m_accLabel );
            // adjust the label's size to displayed value
            m_accLabel.setSize( d );
            // set left margin 
            g.translate( 4, 2 );
            // let painter do it's job 
            ui.paint( g, m_accLabel );
            g.translate( -4, -2 );
        }
    }

    public Dimension getPreferredSize() 
    {
        Dimension size;
        if( m_accText == null )
            size = new Dimension( m_accIcon.getIconWidth()+8, m_accIcon.getIconHeight()+4 );
        else
        {
            m_accLabel.setText( m_accText );
            ComponentUI ui = m_accLabel.getUI();
            Dimension lblSize = ui.getPreferredSize( m_accLabel );
            size = new Dimension( lblSize.width + 8, lblSize.height+4 );
        }
        return size;
    }    
}
