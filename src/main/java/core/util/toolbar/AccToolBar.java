/*
 * Builds a toolbar that cannot be dragged off, has a one-pixel empty border and packs its items to
 * the left with no gaps, and uses an image label in place of the standard separator.
 */
package core.util.toolbar;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class AccToolBar extends JToolBar
{
   /**
    * Setup the toolbar
    */
	public AccToolBar()
    {
      super();

      setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
      setFloatable(false);
      setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    }
    
   /**
    * Add a separator between buttons
    */
    public void addSeparator() {
      // The image is found through the system class loader, so it must be on the application class
      // path.
      ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource("fw/images/separator.gif"));
      JLabel separator = new JLabel(icon);
      
      add(separator);
    }
}
