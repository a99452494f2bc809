package core.diff;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/** The tabular presentation of the text file.
 */
public class TextTable extends JTable {
    /** Creates a new instance of TextTable.
     * @param textFile the initial text file to be displayed.
     */
    public TextTable(TextFile textFile) {
        this.textFile = textFile;
        tableModel = new TextTableModel(this, textFile.getStringVector());
        setModel(tableModel);
        
        // Any row selection is cleared at once by the listener below, so this mode has little
        // visible effect. Paragraph highlighting goes through selectedParagraphNum instead.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setShowHorizontalLines(false);
        setIntercellSpacing(new Dimension(5,0));
        setTableHeader(null);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setFont(new Font("Courier", Font.PLAIN, 11));
        
        setColumnWidths();
        
        getColumn("String").setCellRenderer(new StringRenderer(this));
        getColumn("Index").setCellRenderer(new IndexRenderer(this));
        
        // Every selection change resets the search highlight state through clearSelection, which
        // this class overrides.
        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                clearSelection();
            }
        });
    }

    /** Returns the maximum width of a string in the table.
     * @return the maximum width of a string in the table.
     */
    private int getMaxTextSize() {
        FontMetrics fm = getFontMetrics(getFont());
        Vector stringVector = textFile.getStringVector();
        int maxLength = 0;
        String maxString = "";
        
        // Every line is measured, the last one included; an empty file yields width 0.
        for (int i = 0; i <  stringVector.size(); i++) {
            String string = ((TextString)stringVector.elementAt(i)).getText();
            
            // The longest line is chosen by character count, not by pixel width, which is the same
            // with a monospaced font.
            if (string.length() > maxLength) {
                maxString = string;
                maxLength = string.length();
            }
        }
        
        return SwingUtilities.computeStringWidth(fm, maxString);
    }

    /** Returns the maximum width of an index string in the table.
     * @return the maximum width of an index string in the table.
     */
    private int getMaxIndexSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // The row count is used as the widest index, on the assumption that no line index exceeds
        // it.
        int maxIndex = textFile.getStringVector().size();
        
        return SwingUtilities.computeStringWidth(fm, String.valueOf(maxIndex));
    }

    /** Updates the table with a new text file.
     * @param textFile the text file to be displayed.
     */
    public void updateTable(TextFile textFile) {
        this.textFile = textFile;
        tableModel.setDataVector(textFile.getStringVector());
        // The column widths are computed again for the new file, as in the constructor.
        setColumnWidths();
    }

    /** Fixes both column widths to the current text file. */
    private void setColumnWidths() {
        // The width is sized for the row count as text, plus 10 pixels of padding. For example,
        // 1200 rows are measured as "1200".
        int indexSize = getMaxIndexSize() + 10;
        getColumn("Index").setMinWidth(indexSize);
        getColumn("Index").setPreferredWidth(indexSize);
        getColumn("Index").setMaxWidth(indexSize);
        
        // The column width is fixed to the longest line plus 100 pixels; with AUTO_RESIZE_OFF,
        // wider text is reached by horizontal scrolling.
        int textSize = getMaxTextSize() + 100;
        getColumn("String").setMinWidth(textSize);
        getColumn("String").setPreferredWidth(textSize);
        getColumn("String").setMaxWidth(textSize);
    }
    
    /** Represents the string cell renderer.
     */
    private static class StringRenderer extends JTextField implements TableCellRenderer {
        
        /** Creates a new instance of StringRenderer.
         * @param textTable the text table reference.
         */
        private StringRenderer(TextTable textTable) {
            this.textTable = textTable;
            
            BACKGROUND_UNCHANGED_COLOR = new Color(255, 255, 255);
            BACKGROUND_CHANGED_COLOR = new Color(180, 180, 255);
            BACKGROUND_CREATED_COLOR = new Color(170, 255, 170);
            BACKGROUND_DELETED_COLOR = new Color(255, 138, 138);
            
            FOREGROUND_COLOR = new Color(0, 0, 0);
            SELECTED_BACKGROUND_COLOR = new Color(2, 2, 121);
            SELECTED_FOREGROUND_COLOR = new Color(250, 250, 250);
        }

        /** Returns the renderer component.
         * @param table the table to be rendered.
         * @param value the cell value.
         * @param isSelected table will be displayed selected, if isSelected is true.
         * @param cellHasFocus table cell will be displayed with focus, if cellHasFocus is true.
         * @param row the cell's row. 
         * @param column the cell's column.
         * @return the cell renderer component.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean cellHasFocus, int row, int column) {
            if (value != null) {
                setBorder(null);
                setOpaque(true);
                setFont(table.getFont());
                // A nonzero size is given so that the caret selection below can be applied to a
                // field that is never laid out.
                setSize(10, 10);
                // Selection colours are never used for text cells, so the selected branch below is
                // unreachable.
                isSelected = false;
                
                TextString string = (TextString)value;
                setText(string.getText());
                
                if (isSelected) {
                    setBackground(SELECTED_BACKGROUND_COLOR);
                    setForeground(SELECTED_FOREGROUND_COLOR);
                } else {
                    setForeground(FOREGROUND_COLOR);
                    
                    // Any state other than the four known ones is drawn as unchanged. A null
                    // paragraph throws here.
                    if (string.getParagraph().getState() == Paragraph.CHANGED_STATE) {
                        setBackground(BACKGROUND_CHANGED_COLOR);
                    } else if (string.getParagraph().getState() == Paragraph.NO_CHANGES_STATE) {
                        setBackground(BACKGROUND_UNCHANGED_COLOR);
                    } else if (string.getParagraph().getState() == Paragraph.CREATED_STATE) {
                        setBackground(BACKGROUND_CREATED_COLOR);
                    } else if (string.getParagraph().getState() == Paragraph.DELETED_STATE) {
                        setBackground(BACKGROUND_DELETED_COLOR);
                    } else {
                        setBackground(BACKGROUND_UNCHANGED_COLOR);
                    }
                }
                
                // Highlights the found search text in its row
                if (textTable.textFound && row == textTable.searchTextRowNum) {
                    // Setting the caret and then moving it selects exactly the match: from
                    // searchTextPositionNum over searchText.length() characters.
                    setCaretPosition(textTable.searchTextPositionNum);
                    moveCaretPosition(textTable.searchTextPositionNum + 
                            textTable.searchText.length());
                    getCaret().setSelectionVisible(true);
                }
            }
            
            return this;
        }
        /** Holds the text table reference. */
        private final TextTable textTable;
        
        public Color BACKGROUND_UNCHANGED_COLOR;
        public Color BACKGROUND_CHANGED_COLOR;
        public Color BACKGROUND_CREATED_COLOR;
        public Color BACKGROUND_DELETED_COLOR;
        public Color FOREGROUND_COLOR;
        public Color SELECTED_BACKGROUND_COLOR;
        public Color SELECTED_FOREGROUND_COLOR;
    }
    
    /** Represents the index cell renderer.
     */
    private static class IndexRenderer extends JTextField implements TableCellRenderer {
        
        /** Creates a new instance of IndexRenderer.
         * @param textTable the text table reference.
         */
        private IndexRenderer(TextTable textTable) {
            this.textTable = textTable;
            
            BACKGROUND_COLOR = new Color(255, 255, 230);
            FOREGROUND_COLOR = new Color(0, 0, 0);
            SELECTED_BACKGROUND_COLOR = new Color(100, 100, 200);
            SELECTED_FOREGROUND_COLOR = new Color(255, 255, 255);
        }

        /** Returns the renderer component.
         * @param table the table to be rendered.
         * @param value the cell value.
         * @param isSelected table will be displayed selected, if isSelected is true.
         * @param cellHasFocus table cell will be displayed with focus, if cellHasFocus is true.
         * @param row the cell's row. 
         * @param column the cell's column.
         * @return the cell renderer component.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean cellHasFocus, int row, int column) {
            if (value != null) {
                setHorizontalAlignment(JTextField.RIGHT);
                setBorder(null);
                setOpaque(true);
                setFont(table.getFont());
                
                String index = (String)value;
                // Padding lines carry index 0 and are shown with a blank number.
                if (index.equals("0")) {
                    index = "";
                }
                setText(index);
                // The incoming table selection is ignored; only the selected paragraph's row range
                // is highlighted.
                isSelected = false;
                
                if (textTable.selectedParagraphNum >= 0) {
                    // selectedParagraphNum must be a valid index into the paragraph list, or
                    // elementAt throws.
                    Paragraph selectedParagraph = (Paragraph)textTable.textFile.
                            getParagraphVector().elementAt(textTable.selectedParagraphNum);
                    
                    // Paragraph line numbers are compared with row numbers, so each paragraph's
                    // lines must sit at the same positions in the line list.
                    if ((row >= selectedParagraph.getFirstLineNum()) &&
                            (row <= selectedParagraph.getLastLineNum())) {
                        isSelected = true;
                    }
                }
                
                if (isSelected) {
                    setBackground(SELECTED_BACKGROUND_COLOR);
                    setForeground(SELECTED_FOREGROUND_COLOR);
                } else {
                    setForeground(FOREGROUND_COLOR);
                    setBackground(BACKGROUND_COLOR);
                }
            }
            
            return this;
        }
        
        /** Holds the text table reference. */
        private final TextTable textTable;
        
        public Color BACKGROUND_COLOR;
        public Color FOREGROUND_COLOR;
        public Color SELECTED_BACKGROUND_COLOR;
        public Color SELECTED_FOREGROUND_COLOR;
    }

    /** Clears the search text selection. */
    public void clearSelection() {
        textFound = false;
        searchTextRowNum = 0;
        searchTextPositionNum = 0;
    }

    /** Searches the text forward from the last match.
     * @param searchText Text to find.
     */
    public void findTextForward(String searchText) {
        this.searchText = searchText;
        
        int initRowNum = 0;
        int initPositionNum = 0;
        
        if (textFound) {
            initRowNum = searchTextRowNum;
            // The search resumes just past the previous match on the same row, so the same hit is
            // not found again; matches never overlap.
            initPositionNum = searchTextPositionNum + searchText.length();
            
            // If nothing further is found, textFound stays false, and the next call starts again
            // from the top.
            textFound = false;
        }
        
        for (int i = initRowNum; i < textFile.getStringVector().size(); i++) {
            String lineText = ((TextString)textFile.getStringVector().
                    elementAt(i)).getText();
            
            // Only the starting row keeps the offset; each later row is searched from column 0.
            if (i > initRowNum) {
                initPositionNum = 0;
            }
            
            int searchTextIndex = lineText.indexOf(searchText, initPositionNum);
            
            if (searchTextIndex != -1) {
                textFound = true;
                searchTextRowNum = i;
                searchTextPositionNum = searchTextIndex;
                
                break;
            }
        }
    }

    /** Searches the text backward from the last match.
     * @param searchText Text to find.
     */
    public void findTextBackward(String searchText) {
        this.searchText = searchText;
        
        // The search starts at the end of the last line. An empty line list makes lastElement
        // throw.
        int initRowNum = textFile.getStringVector().size() - 1;
        int initPositionNum =
                ((TextString)textFile.getStringVector().lastElement()).getText().length();
        
        if (textFound) {
            initRowNum = searchTextRowNum;
            // Cutting the line one character before the end of the previous match excludes that
            // match, but still allows an overlapping match that starts earlier. For example, a
            // match at 4 with length 3 leaves the substring [0,6).
            initPositionNum = searchTextPositionNum + searchText.length() - 1;
            
            textFound = false;
        }
        
        for (int i = initRowNum; i >= 0; i--) {
            String lineText = ((TextString)textFile.getStringVector().
                    elementAt(i)).getText();
            
            // Each earlier row is searched in full.
            if (i < initRowNum) {
                initPositionNum = lineText.length();
            }
            // On the matched row the offset can pass the line's end when the search text is now
            // longer than the previous match, so it is cut to the line's length.
            String lineTextSubstring = lineText.substring(0, Math.min(initPositionNum, lineText.length()));
            
            int searchTextIndex = lineTextSubstring.lastIndexOf(searchText);
            
            if (searchTextIndex != -1) {
                textFound = true;
                searchTextRowNum = i;
                searchTextPositionNum = searchTextIndex;
                
                break;
            }
        }
    }

    /** Sets the selected paragraph number.
     * @param paragraphNum the paragraph's number to select.
     */
    public void setParagraphSelection(int paragraphNum) {
        selectedParagraphNum = paragraphNum;
    }

    /** Returns the selected paragraph number.
     * @return the selected paragraph number.
     */
    public int getParagraphSelection() {
        return selectedParagraphNum;
    }

    /** Scrolls the table so that the row specified is visible.
     * @param row the row to be made visible.
     */
    public void ensureVisibleRow(int row) {
        Rectangle cellRect = getCellRect(row, 0, true);
        if (cellRect != null) {
            scrollRectToVisible(cellRect);
        }
    }

    /** Moves the mouse event to the table's left edge while the index
     * column is in view, then processes it.
     * @param e mouse event passed.
     */
    protected void processMouseEvent(MouseEvent e) {
        int indexWidth = getColumn("Index").getWidth();
        int viewPortX = getVisibleRect().getLocation().x;
        
        // While any part of the index column is visible, every mouse event is moved to x=0, so
        // clicks anywhere land in the index column.
        if (viewPortX < indexWidth) {
            e.translatePoint(-e.getX(), 0);
        }
        
        super.processMouseEvent(e);
    }

    /** Moves the mouse motion event to the table's left edge while the index
     * column is in view, then processes it.
     * @param e mouse event passed.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        int indexWidth = getColumn("Index").getWidth();
        int viewPortX = getVisibleRect().getLocation().x;
        
        if (viewPortX < indexWidth) {
            e.translatePoint(-e.getX(), 0);
        }
        
        super.processMouseMotionEvent(e);
    }

    /** Represents the table model.
     */
    static class TextTableModel extends AbstractTableModel {
        
        /** Creates new instance of TextTableModel.
         * @param textTable the text table reference.
         * @param data the data to be displayed.
         */
        public TextTableModel(TextTable textTable, Vector data) {
            this.textTable = textTable;
            // The caller's vector is shared rather than copied.
            columnNames = new Vector(2);
            columnNames.add("Index");
            columnNames.add("String");
            
            this.data = data;
        }
        
        /** Sets vector with data.
         * @param data the data to be displayed.
         */
        public void setDataVector(Vector data) {
            this.data = data;
            // The column widths are not changed here; only the rows are refreshed.
            fireTableDataChanged();
        }
        
        /** Returns a number of table columns.
         * @return a number of table columns.
         */
        public int getColumnCount() {
            if (columnNames.isEmpty()) {
                return 0;
            } else {
                return columnNames.size();
            }
        }
        
        /** Returns a number of table rows.
         * @return a number of table rows.
         */
        public int getRowCount() {
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        }
        
        /** Returns the name of the column at columnIndex.
         * @param col the column's number.
         * @return the name of the column at columnIndex.
         */
        public String getColumnName(int col) {
            return (String)columnNames.elementAt(col);
        }
        
        /** Returns the class type of the column at columnIndex.
         * @param col the column's number.
         * @return the class type of the column at columnIndex.
         */
        public Class getColumnClass(int col) {
            if (getColumnName(col).equals("Index")) {
                // The declared class is Integer, but getValueAt returns a String for this column,
                // so the renderer casts to String.
                return Integer.class;
            } else {
                // The class comes from row 0, so this throws when the data is empty.
                return getValueAt(0, col).getClass();
            }
        }

        /** Returns the value for the cell at columnIndex and rowIndex.
         * A cell value can be null.
         * @param row the row number whose value is to be looked up.
         * @param col the column number whose value is to be looked up.
         * @return the value Object at the specified cell.
         */
        public Object getValueAt(int row, int col) {
            // Column 0 returns the index as text, and column 1 returns the TextString itself so
            // the renderer can reach its paragraph state.
            TextString string = (TextString) data.elementAt(row);
            
            if (col == 0) {
                return String.valueOf(string.getIndex());
            } else if (col == 1) {
                return string;
            } else {
                return null;
            }
        }

        /** Returns false because the table model is not editable.
         * @param row the row number whose value is to be looked up.
         * @param col the column number whose value is to be looked up.
         * @return false always.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        /** Stores the reference to the text table. */
        private final TextTable textTable;
        
        /** Stores the column names.  */
        private Vector columnNames;
        /** Stores the table data.  */
        private Vector data;
    }

    /** Returns searchTextRowNum attribute.
     * @return searchTextRowNum attribute.
     */
    public int getSearchTextRowNum() {
        return searchTextRowNum;
    }

    /** Sets searchTextRowNum attribute.
     * @param row text row number to set.
     */
    public void setSearchTextRowNum(int row) {
        searchTextRowNum = row;
    }

    /** Stores the table model. */
    private TextTableModel tableModel;
    /** Stores the text file. */
    private TextFile textFile;
    /** Stores a selected paragraph number or -1, if there is no selection */
    private int selectedParagraphNum = -1;
    /** Stores a searchable text. */
    private String searchText = null;
    /** Stores a flag that text to search is/is not found */
    private boolean textFound = false;
    /** Stores a row number for a search text position found or 0 */
    private int searchTextRowNum = 0;
    /** Stores a character position number for a search text position found or 0 */
    private int searchTextPositionNum = 0;
}
