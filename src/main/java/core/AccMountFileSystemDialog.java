/*
 * Shows a modal dialog that lists a session's workspaces in an AccWSListView and lets the user
 * pick one. The static getWorkspace builds the dialog and blocks in setVisible until Ok, Cancel or
 * Escape hides it. It then reads the choice and disposes the dialog. Ok records the choice in
 * m_selected, and selection changes in the table turn Ok on or off.
 */
package core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AccMountFileSystemDialog extends JDialog implements ActionListener, ListSelectionListener
{
	//==============================================================================================
	// Private members
	//==============================================================================================
	private boolean        m_selected = false;
	/**
	 * The table view whose selection drives Ok enablement and supplies the returned workspace.
	 */
	private AccWSListView  m_wsView;
	private JButton        m_ok;
	private JButton        m_cancel;
	private JButton        m_newWorkspace;

	//==============================================================================================
	// Constructors
	//==============================================================================================
	public AccMountFileSystemDialog(Frame parent, AccSession session)
	{
		// The true argument makes the dialog modal, which is why setVisible(true) in getWorkspace
		// waits until the dialog is hidden.
		super(parent, "Open workspace", true);
		initDialog(session);
	}
	//==============================================================================================
	// Worker methods
	//==============================================================================================
	private final void initDialog(AccSession session)
	{
		try
		{
			getContentPane().setLayout(new BorderLayout());

			JPanel table = new JPanel();
			table.setLayout(new BorderLayout());
			// getWorkspacesContainer builds a fresh container on each call, so each dialog gets a
			// newly made container.
			m_wsView = new AccWSListView(session.getWorkspacesContainer());
			m_wsView.addListSelectionListener(this);
			table.add(m_wsView, BorderLayout.CENTER);
			table.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			getContentPane().add(table, BorderLayout.CENTER);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			m_newWorkspace = new JButton("New workspace...");
			m_newWorkspace.addActionListener(this);
			m_newWorkspace.setActionCommand("new workspace");
			m_ok = new JButton("Ok");
			m_ok.addActionListener(this);
			m_ok.setActionCommand("ok");
			buttons.add(m_ok);
			m_cancel = new JButton("Cancel");
			m_cancel.addActionListener(this);
			m_cancel.setActionCommand("cancel");
			buttons.add(m_cancel);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// Enter presses Ok through the root pane whenever Ok is enabled.
			getRootPane().setDefaultButton(m_ok);

			// Escape hides the dialog without touching m_selected, so it counts as a cancel. Keys
			// go to whatever part has the focus (the table's corner button when the dialog opens),
			// so every part hears the key too.
			addKeyListener(new MountFSDialogKeyAdapter(this));
			addKeyListenerToParts(getRootPane(), new MountFSDialogKeyAdapter(this));

			Dimension wndSize;
			Point     wndLocation;

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Using half the screen in each direction and offsetting by a quarter centres the
			// window; a 1920x1080 screen gives 960x540 at (480, 270).
			wndSize = new Dimension((int)screenSize.getWidth()/2, (int)screenSize.getHeight()/2);
			wndLocation = new Point((int)screenSize.getWidth()/4, (int)screenSize.getHeight()/4);
			setLocation(wndLocation);

			setSize(wndSize);
			setResizable(false);
			// pack() resizes the dialog to its parts' preferred size after setSize, while the
			// location set above stays.
			pack();

		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Walks the component tree depth first, adding the same listener to the container and to every
	 * descendant. Each child is cast to Container, which all Swing components are.
	 */
	private static void addKeyListenerToParts(Container container, KeyListener listener)
	{
		container.addKeyListener(listener);
		Component[] parts = container.getComponents();
		for (int i = 0; i < parts.length; i++)
		{
			addKeyListenerToParts((Container)parts[i], listener);
		}
	}

	//==============================================================================================
	// Interfaces and abstract methods implementations
	//==============================================================================================
	public final void actionPerformed(ActionEvent evt)
	{
		// Commands are the strings set in initDialog. Ok and Cancel both only hide the dialog;
		// m_selected is what tells getWorkspace which of them was used.
		if (evt.getActionCommand().equals("ok"))
		{
			m_selected = true;
			setVisible(false);
		}
		if (evt.getActionCommand().equals("cancel"))
		{
			m_selected = false;
			setVisible(false);
		}
		if (evt.getActionCommand().equals("new workspace"))
		{
			JOptionPane.showMessageDialog(this, "Not implemented");
		}
	}
	public final void valueChanged(ListSelectionEvent e)
	{
		boolean enableOk = false;
		// Ok is enabled while a workspace is selected, and disabled when the selection is cleared.
		if (m_wsView.getSelectedWorkspace() != null)
		{
			enableOk = true;
		}
		m_ok.setEnabled(enableOk);
	}
	//==============================================================================================
	// Accessors
	//==============================================================================================
	public final boolean isSelected()
	{
		return m_selected;
	}
	/**
	 * Reads the table's current selection live, rather than a value stored when Ok was pressed.
	 */
	public final AccWorkspace getSelectedWorkspace()
	{
		return m_wsView.getSelectedWorkspace();
	}

	//==============================================================================================
	// Statics
	//==============================================================================================
	public static final AccWorkspace getWorkspace(Frame parent, AccSession session)
	{
		// Returns null unless Ok was pressed. Cancel, Escape and closing the window all hide the
		// dialog without setting m_selected, and any exception is printed and also gives null.
		AccWorkspace ret = null;
		try
		{
			AccMountFileSystemDialog dlg = new AccMountFileSystemDialog(parent, session);
			dlg.setVisible(true);
			if (dlg.isSelected())
			{
				ret = dlg.getSelectedWorkspace();
			}
			dlg.dispose();
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.err);
		}

		return ret;
	}

	//==============================================================================================
	// Inner Classes
	//==============================================================================================
	private static final class MountFSDialogKeyAdapter extends KeyAdapter
	{
		private final AccMountFileSystemDialog dialog;

		private MountFSDialogKeyAdapter(AccMountFileSystemDialog dialog)
		{
			this.dialog = dialog;
		}

		/**
		 * Acts only on the release of Escape, hiding the dialog, which ends the modal wait in
		 * getWorkspace; other keys are ignored.
		 */
		public final void keyReleased(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				dialog.setVisible(false);
			}
		}
	}
}
