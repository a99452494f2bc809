/*
 * Shows a session's workspaces in a single-selection AccTable sorted by name, with columns for
 * name, root directory, host and backing stream. The inner model hands its own vector to the
 * container to fetch workspaces, and it registers for container updates, fetching again on each
 * one. The panel maps the selected row back to a workspace in that vector.
 */
package core;

import core.util.acctable.AccSortOrder;
import core.util.acctable.AccTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class AccWSListView extends JPanel
{
	//==============================================================================================
	// Static members
	//==============================================================================================
	private static final String[] m_columns = { "Name",
	                                            "Root directory",
												"Host",
	                                            "Stream" };
	/**
	 * NUM_COLS must equal the length of m_columns, since getColumnCount returns it and
	 * getColumnName indexes the array with it.
	 */
	private static final int COL_NAME   = 0,
                             COL_ROOT   = 1,
                             COL_HOST   = 2,
                             COL_STREAM = 3,

							 NUM_COLS   = 4;
	//==============================================================================================
	// Private members
	//==============================================================================================
	private AccTable  m_wsTable;

	//==============================================================================================
	// Constructors
	//==============================================================================================
	public AccWSListView(AccWorkspacesContainer container)
	{
		init(container);
	}
	//==============================================================================================
	// Worker methods
	//==============================================================================================
	protected void init(AccWorkspacesContainer container)
	{
		setLayout(new GridBagLayout());
		// Default constraints mean one cell, no fill and zero weight, so the table keeps its
		// preferred size.
		GridBagConstraints con = new GridBagConstraints();

		WspaceTableModel tm = new WspaceTableModel(this, container);
		m_wsTable = new AccTable(tm);
		m_wsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int[] cols = new int[1];
		// The index is looked up by title, so it follows wherever the "Name" entry sits in
		// m_columns.
		cols[0] = m_wsTable.getColumnIndex("Name");
		AccSortOrder[] order = new AccSortOrder[1];
		order[0] = AccSortOrder.ACC_SORT_UP;
		m_wsTable.setSortOrder(cols, order);
		add(m_wsTable, con);
	}
	//==============================================================================================
	// Operations
	//==============================================================================================
	public void addListSelectionListener(ListSelectionListener lstnr)
	{
		// Listeners are attached to the table's selection model, so they hear row selection
		// changes; the dialog's Ok enablement depends on this.
		m_wsTable.getSelectionModel().addListSelectionListener(lstnr);
	}
	public void removeListSelectionListener(ListSelectionListener lstnr)
	{
		m_wsTable.getSelectionModel().removeListSelectionListener(lstnr);
	}
	//==============================================================================================
	// Accessors
	//==============================================================================================
	public AccTable getTable()
	{
		return m_wsTable;
	}
	public AccWorkspace getSelectedWorkspace()
	{
		AccWorkspace ret = null;
		try
		{
			// With no selection (-1) the result is null. Otherwise the row number indexes the
			// model's vector directly, and a bad index is caught, printed and also gives null.
			int i = m_wsTable.getSelectedRow();
			if (i >= 0)
			{
				ret = (AccWorkspace)((WspaceTableModel)m_wsTable.getModel()).m_workspaces.elementAt(i);
			}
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
	private static class WspaceTableModel extends AbstractTableModel implements AccWorkspacesContainer.AccWorkspacesContainerListener
	{
		private AccWorkspacesContainer m_container;
		/**
		 * Row i of the table is element i of this vector, which is the vector handed to the
		 * container's getWorkspaces.
		 */
		private Vector            m_workspaces;
		/**
		 * The constructor sets it for any non-zero fetch result, while workspacesUpdated clears it
		 * for any result other than AccSession.Pending.
		 */
		private boolean           m_pending;
		
		public WspaceTableModel(AccWSListView wsView, AccWorkspacesContainer container)
		{
			m_workspaces = new Vector();
			m_container  = container;
			// Registers before the first fetch so that later container updates refresh this model.
			m_container.addWorkspacesContainerListener(this);
			try
			{
				if(m_container.getWorkspaces(false, m_workspaces) == 0)
				{
					setPending(false);
				}
				else
				{
					setPending(true);
				}
			}
			catch (AccException ex)
			{
				ex.printStackTrace(System.err);
			}
		}
		protected void setPending(boolean pending)
		{
			m_pending = pending;
		}
		protected boolean getPending()
		{
			return m_pending;
		}
		/**
		 * An out-of-range column prints a trace and gives an empty title.
		 */
		public String getColumnName(int col)
		{
			String ret = "";
			try
			{
				ret = m_columns[col];
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
			return ret;
		}
		/**
		 * Returns the chosen field as a String. A missing row, a null entry or an unknown column
		 * gives null, with no trace printed.
		 */
		public Object getValueAt(int row, int col)
		{
			String ret = null;
			try
			{
				AccWorkspace ws = (AccWorkspace)m_workspaces.elementAt(row);
				if (ws != null)
				{
					switch (col)
					{
						//name
						case COL_NAME: ret = ws.getName();
						        break;
						//Root directory
						case COL_ROOT: ret = ws.getRootDir();
						        break;
						//Host
						case COL_HOST: ret = ws.getHost();
						        break;
						//Backing stream
						case COL_STREAM: ret = ws.getBackingStream();
							    break;
						default: ret = null;
							    break;
					}
				}
			}
			catch (Exception ex) {}

			return ret;
		}
		public int getRowCount()
		{
			int ret = 0;
			try
			{
				ret = m_workspaces.size();
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
			return ret;
		}
		public int getColumnCount()
		{
			return NUM_COLS;
		}


		/**
		 * Passes the same vector to getWorkspaces again, then fireTableDataChanged makes the table
		 * re-read every row.
		 */
		public void workspacesUpdated()
		{
			try
			{
				if(m_container.getWorkspaces(false, m_workspaces) != AccSession.Pending)
				{
					setPending(false);
				}
				fireTableDataChanged();
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
		}
	}
}
