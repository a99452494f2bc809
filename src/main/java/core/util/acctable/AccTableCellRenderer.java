package core.util.acctable;

import java.awt.Component;

/**
 * Renderer that is given the AccTable directly. Row and column are the positions the table passes
 * in, which for this table are displayed positions, not model positions.
 */
public interface AccTableCellRenderer
{

    /**
     *
     * @param table the <code>AccTable</code> that is asking the
     *       renderer to draw
     * @param value the value of the cell to be rendered.  It is
     *       up to the specific renderer to interpret
     *       and draw the value.  eg. if it is an Integer,
     *       it a string representation could be:
     *          <li>e.g. ((Integer)value).intValue()
     *          <li>e.g. value.toString()
     * @param isSelected true if the cell is to be rendered with the
     *       selection highlighted; otherwise false
     * @param row  the row index of the cell being drawn
     * @param column the column index of the cell being drawn
     */
    Component getTableCellRendererComponent( AccTable table, Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus, 
                                                        int row,
                                                        int column);
}
