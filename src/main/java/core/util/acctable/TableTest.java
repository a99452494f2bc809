/*
 * Shows a window in which an AccTable wraps a three-column, 10000-row DefaultTableModel, with a
 * Del button below it. The constructor fills the model first, then builds the table, places the
 * table in the centre and the button panel at the bottom. Pressing Del sends the frame's
 * actionPerformed to the table's removeRowsSelected.
 */
package core.util.acctable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class TableTest extends JFrame implements ActionListener {
    DefaultTableModel m_model = new DefaultTableModel();
    AccTable m_table = null;

    public TableTest() {
        super("AccTable Test");
        // The model is filled before the AccTable is built, so the table is created over a model
        // that already has its columns and rows.
        generateData();
        m_table = new AccTable( m_model );
        m_table.setStatusVisible( true );
        getContentPane().setLayout(new BorderLayout());
        JPanel buttons = new JPanel( new FlowLayout());
        
        JButton del = new JButton("Del");
        del.setActionCommand("Del");
        del.addActionListener(this);
        buttons.add(del);
        
        getContentPane().add( m_table, BorderLayout.CENTER);
        getContentPane().add( buttons, BorderLayout.SOUTH);
        setSize(600, 400);
    }

    private void generateData() {
        m_model.addColumn("Column 1");
        m_model.addColumn("Column 2");
        m_model.addColumn("Column 3");
        for (int i = 0; i < 10000; i++) {
            String[] rowData = new String[3];
            for (int j = 0; j < 3; j++) {
                // Each cell text holds its row and column index, so row 5, column 2 reads "Row:5
                // Column:2".
                rowData[j] = "Row:" + i  + " Column:" + j;
            }
            m_model.addRow(rowData);
        }
    }
    
    public void actionPerformed(ActionEvent evt) {
    	// The Del button is the only component this frame listens to, and "Del" is the only
    	// command it acts on.
    	if ( evt.getActionCommand().equals("Del") )
    		m_table.removeRowsSelected();
    }

    public static void main(String[] args) {
        TableTest tableTest1 = new TableTest();
        tableTest1.setVisible( true );
    }
}
