package core.util.toolbar;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * <p>Description: Toolbar Button</p>
 */

public class AccToolbarButton extends JButton
{
  /**
   * The saved border of this button
   */
  private Border buttonBorder;
  /**
   * Constructor.  Set the default text label to be blank as the
   * tooltip will display the shortcut help
   * @param act   Action described for the button
   */
  public AccToolbarButton(Action act)
  {
    // The action supplies the icon, tooltip and handler; the text is then blanked so only the icon
    // shows.
    super(act);
    setText("");

    // Buttons whose action has no icon get a blank image so the size computed below never reads a
    // null icon.
    if (getIcon() == null)
    {
      this.setIcon(new ImageIcon(ClassLoader.getSystemResource("fw/images/empty.gif")));
    }

    // The preferred size is the icon plus 8 pixels each way, e.g. a 16x16 icon gives a 24x24
    // button.
    setPreferredSize(new Dimension(getIcon().getIconWidth()+8,
    							   getIcon().getIconHeight()+8));
    setFocusPainted(false);
    // The look-and-feel border is kept here before it is swapped for an empty one, so hovering can
    // bring it back.
    buttonBorder = getBorder();
    // This 5-pixel empty border has to match the one set on mouse exit, or the button shifts when
    // the pointer leaves.
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    ToolbarMouseListener mouseListener = new ToolbarMouseListener(this);
    this.addMouseListener(mouseListener);
  }

  /**
   * Class to add a mouse listener to the button.  We add a border when the mouse passes over
   * the button
   */
  static class ToolbarMouseListener extends MouseAdapter
  {
    private final AccToolbarButton button;

    /**
     * Construct the MouseAdapter for a button
     * @param btn   the toolbar button
     */
    ToolbarMouseListener(AccToolbarButton btn)
    {
      button = btn;
    }

    /**
     * Called when mouse is entered onto a button.  If enabled, set the border to saved border
     * @param e MouseEvent
     */
    public void mouseEntered(MouseEvent e)
    {
      // Disabled buttons stay flat so they do not look clickable.
      if (button.isEnabled())
      {
        button.setBorder(button.buttonBorder);
      }
    }

    /**
     * Called when mouse is exited from a button.  Set border to invisible
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e)
    {
      // The border is cleared even when the button is disabled, so a button disabled under the
      // pointer never keeps its raised border.
      button.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    }
  }
}
