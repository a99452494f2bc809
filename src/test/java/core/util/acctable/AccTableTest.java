/*
 * Checks AccTable's header sorting, the row mapping between view and model, the status line, row
 * removal and the order in which sorted columns are placed in the sort sequence.
 */
package core.util.acctable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sortable table as TableTest uses it: header clicks sort, the status line follows the
 * selection, Del removes the selected rows.
 */
public class AccTableTest {

    private static String[] column(AccTable table) throws Exception {
        // Sorting runs on another thread; the empty invokeAndWait then lets pending event-thread
        // work finish before the cells are read.
        while (table.sortInProgress()) {
            Thread.sleep(5);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        String[] ret = new String[table.getRowCount()];
        for (int row = 0; row < ret.length; row++) {
            ret[row] = (String) table.getTableObject().getValueAt(row, 0);
        }
        return ret;
    }

    /**
     * Simulates a click on the sort area of the given header column.
     */
    private static void clickHeader(AccTable table, int column) {
        ((AccTableHeader) table.getTableHeader()).columnClicked(1, 1, column,
            AccTableHeader.ColHeaderArea.SORT_CNAME_TEXT);
    }

    @Test
    public void headerClicksSortUpThenDownAndDelRemovesTheSelectedRows() throws Exception {
        DefaultTableModel model = new DefaultTableModel(
            new Object[][] {{"Row:2", "x"}, {"Row:10", "y"}, {"Row:1", "z"}, {"Row:3", "w"}},
            new Object[] {"Column 1", "Column 2"});
        AccTable table = new AccTable(model);

        clickHeader(table, 0);
        // The values sort as text, so "Row:10" comes before "Row:2".
        assertEquals("[Row:1, Row:10, Row:2, Row:3]", Arrays.toString(column(table)));
        // A second click on the same column reverses the order.
        clickHeader(table, 0);
        assertEquals("[Row:3, Row:2, Row:10, Row:1]", Arrays.toString(column(table)));

        // the second and third rows on screen are the model's rows 0 and 1
        table.getTableObject().setRowSelectionInterval(1, 2);
        // The status label reports the selection as item 2 of the four rows.
        assertEquals("Item 2 of 4", ((JLabel) table.getComponent(1)).getText());
        table.removeRowsSelected();
        // Only Row:2 and Row:10 are gone from the model, and the view keeps its descending order.
        assertEquals(2, model.getRowCount());
        assertEquals("[Row:3, Row:1]", Arrays.toString(column(table)));
    }

    @Test
    public void aSortedTableAnswersForModelRows() throws Exception {
        DefaultTableModel model = new DefaultTableModel(
            new Object[][] {{"b", "x"}, {"c", "y"}, {"a", "z"}}, new Object[] {"Column 1", "Column 2"});
        AccTable table = new AccTable(model);
        clickHeader(table, 0);
        assertEquals("[a, b, c]", Arrays.toString(column(table)));

        // the first row on screen is the model's row 2
        table.getTableObject().setRowSelectionInterval(0, 0);
        // isCellSelected takes a model row, so model row 2 ("a") answers true and model row 1
        // ("c") false.
        assertTrue(table.isCellSelected(2, 0));
        assertFalse(table.isCellSelected(1, 0));
    }

    @Test
    public void aColumnMadeSortedTakesItsPlaceInTheSortSequence() {
        Vector sequence = new Vector();
        // Both columns ask for sequence position 0 in the same vector.
        AccColumnData first = new AccColumnData(null, "first", AccSortOrder.ACC_SORT_UP, 0, sequence);
        AccColumnData second = new AccColumnData(null, "second", AccSortOrder.ACC_SORT_DOWN, 0, sequence);
        // The newer column takes position 0 and pushes the earlier one to 1.
        assertEquals(0, second.getSeqNumber());
        assertEquals(1, first.getSeqNumber());
    }
}
