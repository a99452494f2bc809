/*
 * Shows a modal dialog with a multi-line text area and Ok/Cancel buttons, and returns the text the
 * user confirms. getComment builds the dialog, blocks in setVisible(true) until a button hides it,
 * then disposes it and reads the text that actionPerformed stored; the result is null unless Ok
 * was pressed.
 */
package core.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AccCommentDialog extends JDialog 
                              implements ActionListener {
  JTextArea m_text;
  String m_enteredText = null;
	/**
	 * Private so the dialog is reached only through getComment; the modal flag is what makes
	 * setVisible(true) there wait for the user.
	 */
	private AccCommentDialog(Frame parent, String defaultValue) {
		super(parent, "Enter comment", true);

    JPanel contentPane = new JPanel();
    setContentPane( contentPane );
    contentPane.setLayout ( new BorderLayout(10,10) );
		
		m_text = new JTextArea( defaultValue, 10, 30 );
    m_text.requestFocus();
    m_text.setBorder( BorderFactory.createLineBorder(Color.black) );

    JPanel buttons = new JPanel();
    buttons.setLayout( new FlowLayout( FlowLayout.RIGHT, 10, 10) );

    JButton ok = new JButton("Ok");
    ok.setDefaultCapable( true );
    ok.addActionListener(this);
    ok.setActionCommand("ok");
    buttons.add( ok );
    
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    cancel.setActionCommand("cancel");
    buttons.add( cancel );
		
    contentPane.add(m_text, BorderLayout.NORTH);
    contentPane.add(buttons, BorderLayout.SOUTH);
    
    contentPane.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );
    
    pack();

    // position dialog in the screen center
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size here is taken after pack(), so the centering uses the final size.
		Dimension dialogSize = getSize();
    // With a 1920x1080 screen and a 400x300 dialog this puts the top-left corner at (760, 390).
    setLocation( (screenSize.width-dialogSize.width)/2, (screenSize.height-dialogSize.height)/2);
	}
  
  /**
   * Ok copies the text before hiding; Cancel only hides, leaving m_enteredText null so the caller
   * can tell a cancel from an empty comment.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getActionCommand().equals("ok")) {
      m_enteredText = m_text.getText();
      setVisible( false );
    }
    if ( evt.getActionCommand().equals("cancel") ){
      setVisible( false );
    }
  }
  
  public static String getComment( Frame parent, String defaultValue )
  {
    if ( defaultValue == null )
      defaultValue = "";
      
    AccCommentDialog dlg = new AccCommentDialog(parent, defaultValue);
    dlg.setVisible(true);
    dlg.dispose();
    
    return dlg.m_enteredText;
  }
}
