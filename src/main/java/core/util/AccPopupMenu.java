/*
 * Shows a popup menu that shifts itself to stay on screen and fires menu item actions from their
 * mnemonic keys.
 */
package core.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class AccPopupMenu
    extends JPopupMenu {
  public AccPopupMenu() {
    super();
  }

  public void show(Component comp, int x, int y) {
    Point compLocation = comp.getLocationOnScreen();

    Dimension popupSize = getPreferredSize();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Example: component at screen x 1800, popup 200 wide, requested x 50 on a 1920-wide screen
    // gives 2050 > 1920, so x becomes -150 and the popup opens leftward.
    if ((compLocation.x + popupSize.width + x) > screenSize.width) {
      // check left position of popup window
      x -= popupSize.width;
    }
    // The bottom test keeps a 40-pixel margin, and the next check keeps the top at least 15 pixels
    // below the screen edge.
    if ((compLocation.y + popupSize.height + y) > (screenSize.height - 40)) {
      // check upper position of popup window
      y -= popupSize.height;
    }

    if ((compLocation.y + y) < 15) {
      y = 15 - compLocation.y;
    }

    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        processKeyEvent(e);
      }
    });


    super.show(comp, x, y);
  }

  /**
   * Replaces the inherited key handling without calling it; every JMenuItem whose mnemonic equals
   * the pressed key code has its Action invoked directly.
   */
  public void processKeyEvent(KeyEvent e) {
    for (int i = 0; i < this.getSubElements().length; i++) {
      MenuElement menuElement = this.getSubElements()[i];
      if (menuElement instanceof JMenuItem) {
        JMenuItem menuItem = (JMenuItem) menuElement;
        // Only the key press counts: a typed key has no key code, and the release would fire again.
        if (e.getID() == KeyEvent.KEY_PRESSED && menuItem.getMnemonic() == e.getKeyCode()) {
          menuItem.getAction().actionPerformed(new ActionEvent(menuItem, 0, ""));
        }
      }
    }
  }

}
