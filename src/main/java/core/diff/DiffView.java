/*
 * Shows a modal dialog that compares two files side by side. The constructor runs the diff process
 * on two paths and takes its two parsed files. It then builds a toolbar, two text tables in a
 * split pane, an overview strip of change bands and a Close button. Listeners mirror the
 * scrollbars and row selections of the two tables, so scrolling the right table also moves the
 * left one. The First, Previous, Next and Last actions walk the right file's paragraph list,
 * select the same paragraph index in both tables, center it, and enable only the directions that
 * still have a changed paragraph. refresh reruns the diff on the same paths.
 */
package core.diff;

import core.env.AccEnvOptions;
import core.exec.AccDiffProcess;
import core.util.toolbar.AccToolBar;
import core.util.toolbar.AccToolbarButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiffView extends JDialog implements ActionListener {

   /**
    * The names, streams and versions only fill the two header rows; the two file paths are what is
    * actually diffed, and env is handed to the diff process.
    */
   public DiffView(Frame parent, String fileName1,String streamName1,String version1,String fileName2,String streamName2,String version2,
		  String firstFilePath,String secondFilePath,AccEnvOptions env) {
      super(parent, "diff", true);

      this.firstFilePath=firstFilePath;
      this.secondFilePath=secondFilePath;
      m_env = env;

      this.fileName1=fileName1;
      this.streamName1=streamName1;
      this.version1=version1;
      this.fileName2=fileName2;
      this.streamName2=streamName2;
      this.version2=version2;

      // The diff runs synchronously here, so both parsed files exist before any table or the
      // overview strip is built from them.
      diffProcess= new AccDiffProcess(m_env);
      diffProcess.accurevDiff(firstFilePath,secondFilePath);
      leftData=diffProcess.getFirstParsedFile();
      rightData=diffProcess.getSecondParsedFile();

      // initToolbar must come first because initPanel adds the toolbar to the content pane; the
      // actions it wraps are field initializers, already built before this body runs.
      initToolbar();
      initPanel();

	  // Centering works because initPanel has already called pack, so getSize returns the laid-out
	  // dialog size.
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = getSize();
	  setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);

   }

   /**
    * Builds the whole component tree and wires the listeners, then packs the dialog and sets the
    * initial toolbar state; it expects toolbar, leftData and rightData to be set already.
    */
   public void initPanel() {//create viewPanel with data

      // A single listener serves both selection models and tells them apart by event source.
      TableSelectionChanged tableSelectionChanged = new TableSelectionChanged();
      leftTable = new TextTable(leftData);
      leftTable.getSelectionModel().addListSelectionListener(tableSelectionChanged);

      rightTable = new TextTable(rightData);
      rightTable.getSelectionModel().addListSelectionListener(tableSelectionChanged);

      // real line height value to scroll by
      lineHeight = leftTable.getFontMetrics(leftTable.getFont()).getHeight();
      
      // A single listener is shared by all four scrollbars; it copies each change to the matching
      // bar of the other pane.
      ScrollPaneChanged scrollPaneChanged=new ScrollPaneChanged();

      leftScrollPane = new JScrollPane(leftTable);
      leftScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	  leftScrollPane.setAutoscrolls(true);
	  leftScrollPane.setDoubleBuffered(true);
      leftScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      leftScrollPane.getHorizontalScrollBar().addAdjustmentListener(scrollPaneChanged);
      leftScrollPane.getVerticalScrollBar().addAdjustmentListener(scrollPaneChanged);
      // Horizontal scrolling steps by one text line's height per unit click.
      leftScrollPane.getHorizontalScrollBar().setUnitIncrement(lineHeight);
      leftScrollPane.getViewport().setBackground(Color.white);

      rightScrollPane = new JScrollPane(rightTable);
      rightScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	  rightScrollPane.setAutoscrolls(true);
	  rightScrollPane.setDoubleBuffered(true);
      rightScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      rightScrollPane.getHorizontalScrollBar().addAdjustmentListener(scrollPaneChanged);
      rightScrollPane.getVerticalScrollBar().addAdjustmentListener(scrollPaneChanged);
      rightScrollPane.getHorizontalScrollBar().setUnitIncrement(lineHeight);

      // The strip is scaled to the right file's line count, so a clicked y position maps to a row
      // of the right table.
      diffPane = new DiffPane(rightData);
      diffPane.addMouseListener(new MouseAdapter(){
         public void mouseClicked(MouseEvent e){
            // The row is centered in the right table, and the left table follows through the
            // vertical scrollbar sync.
            int row=diffPane.getRowNum(e.getY());
            ensureRowCenter(row);
         }
      });

      // One constraints object is reused for every add; GridBagLayout keeps its own copy per
      // component, so later edits to con do not move components already added.
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints con = new GridBagConstraints();

      JPanel leftLabelPane = new JPanel(gridbag);
      JPanel rightLabelPane = new JPanel(gridbag);

      // The header fields are disabled so they display text but cannot be edited.
      JTextField fileNameText1 = new JTextField(fileName1);
      fileNameText1.setEnabled(false);

      JTextField fileNameText2 = new JTextField(fileName2);
      fileNameText2.setEnabled(false);

      // Shows the stream alone when the version is empty, otherwise stream/version; e.g. stream
      // main and version 5 give main/5.
      JTextField streamVerText1 = new JTextField(streamName1+(version1.equals("") ? "" : "/" + version1));
      streamVerText1.setEnabled(false);

      JTextField streamVerText2 = new JTextField(streamName2+(version2.equals("") ? "" : "/" + version2));
      streamVerText2.setEnabled(false);

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets = new Insets(2, 2, 2, 2);
      con.gridwidth = 1;
      // Spare width in each header row is shared 7:3 between the file name and the stream field.
      con.weightx = 0.7;
      con.weighty = 0;
      con.gridx = 0;
      con.gridy = 0;
      leftLabelPane.add(fileNameText1, con);
      con.weightx = 0.3;
      con.gridx = 1;
      con.gridy = 0;
      leftLabelPane.add(streamVerText1, con);

      con.weightx = 0.7;
      con.gridx = 0;
      con.gridy = 0;
      rightLabelPane.add(fileNameText2, con);
      con.weightx = 0.3;
      con.gridx = 1;
      con.gridy = 0;
      rightLabelPane.add(streamVerText2, con);

      JPanel contentPane = new JPanel(gridbag);
      this.setContentPane(contentPane);

      // The toolbar spans all three columns of row 0 and gets only a small share of spare height.
      con.anchor = GridBagConstraints.NORTH;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets = new Insets(0, 0, 0, 0);
      con.gridwidth = 3;
      con.weightx = 1;
      con.weighty = 0.05;
      con.gridx = 0;
      con.gridy = 0;
      contentPane.add(toolbar, con);

      //------------left panel----------------
      leftPanel= new JPanel(gridbag);
      rightPanel= new JPanel(gridbag);

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets = new Insets(0,0,0, 0);
      con.gridwidth = 1;
      con.weightx = 1;
      con.weighty = 0;
      con.gridx = 0;
      con.gridy = 1;
      leftPanel.add(leftLabelPane,con);

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.BOTH;
      con.insets = new Insets(0,0, 0,0);
      con.gridwidth = 1;
      con.weightx = 1;
      con.weighty = 1;
      con.gridx = 0;
      con.gridy = 2;
      leftPanel.add(leftScrollPane,con);

      //----------------right panel-----------------------
      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.insets = new Insets(0,0, 0,0);
      con.gridwidth = 1;
      con.weightx = 1;
      con.weighty = 0;
      con.gridx = 2;
      con.gridy = 1;
      rightPanel.add(rightLabelPane,con);

      con.anchor = GridBagConstraints.CENTER;
      // The strip fills only vertically, with zero horizontal weight and 5-pixel side gaps, so it
      // keeps its narrow width while matching the table's height; in column 1 it sits just left of
      // the right header and table in column 2.
      con.fill = GridBagConstraints.VERTICAL;
      con.insets = new Insets(0,5,0, 5);
      con.gridwidth = 1;
      con.weightx = 0;
      con.weighty = 0;
      con.gridx = 1;
      con.gridy = 2;
      rightPanel.add(diffPane,con);

      con.anchor = GridBagConstraints.CENTER;
      con.fill = GridBagConstraints.BOTH;
      con.insets = new Insets(0,0, 0,0);
      con.gridwidth = 1;
      con.weightx = 1;
      con.weighty = 1;
      con.gridx = 2;
      con.gridy = 2;
      rightPanel.add(rightScrollPane,con);

      splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);

      // fill is still BOTH from the right table's constraints, so the split pane takes all spare
      // space in row 1.
      con.gridwidth = 3;
      con.weightx = 0;
      con.weighty = 1;
      con.gridx = 0;
      con.gridy = 1;
      contentPane.add(splitpane, con);


      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            DiffView.this.dispose();
         }
      });

      con.anchor = GridBagConstraints.WEST;
      con.fill = GridBagConstraints.NONE;
      con.gridwidth = 3;
      con.weightx = 0;
      con.weighty = 0;
      con.gridx = 0;
      con.gridy = 2;
      contentPane.add(closeButton, con);


      // pack sizes the dialog before the constructor centers it. updateToolbar then sets the
      // navigation buttons from the right table's current paragraph selection.
      pack();
      updateToolbar();

      // The first changed paragraph is selected and centered each time the dialog becomes visible,
      // not at construction.
      addComponentListener(new ComponentAdapter() {
         public void componentShown(ComponentEvent e) {
            selectFirstDiff();
         }
      } );
 }

	/**
	 * Adds the four navigation buttons in the order First, Last, Previous, Next; updateToolbar
	 * later toggles their actions' enabled flags.
	 */
	private void initToolbar() {
		toolbar = new AccToolBar();

		AccToolbarButton firstButton = new AccToolbarButton(firstAction);
		firstButton.setToolTipText("First Diff");
		toolbar.add(firstButton);

		AccToolbarButton lastButton = new AccToolbarButton(lastAction);
		lastButton.setToolTipText("Last Diff");
		toolbar.add(lastButton);

		AccToolbarButton prevButton = new AccToolbarButton(prevAction);
		prevButton.setToolTipText("Previous Diff");
		toolbar.add(prevButton);

		AccToolbarButton nextButton =new AccToolbarButton(nextAction);
		nextButton.setToolTipText("Next Diff");
		toolbar.add(nextButton);
	}

	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Reruns the diff on the same two paths and pushes the new parsed files into both tables and
	 * the overview strip. The paragraph selection is not reset here, so updateToolbar scans from
	 * the table's current selection index.
	 */
	public void refresh(){
		diffProcess.accurevDiff(firstFilePath,secondFilePath);
      leftData=diffProcess.getFirstParsedFile();
      rightData=diffProcess.getSecondParsedFile();

      leftTable.updateTable(leftData);
      rightTable.updateTable(rightData);
      diffPane.setData(rightData);

      updateToolbar();
	}

	/**
	 * Scans the right file's paragraph list outward from the selected paragraph index. A changed
	 * paragraph after it enables Next and Last, and one before it enables Previous and First. E.g.
	 * with changes at indices 1 and 4 and index 4 selected, Next and Last are disabled while
	 * Previous and First are enabled. With a selection of -1 the forward scan starts at 0 and the
	 * backward scan does not run.
	 */
	private void updateToolbar() {
		Paragraph curParagraph;
      Vector parVector = rightData.getParagraphVector();
      boolean nextParagraphFound=false;
      boolean prevParagraphFound=false;
      for (int i = rightTable.getParagraphSelection() + 1; i < parVector.size(); i++){
         curParagraph =(Paragraph)parVector.elementAt(i);
         if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
            nextParagraphFound=true;
            break;
         }
      }
      for (int i = rightTable.getParagraphSelection() - 1; i >= 0; i--){
         curParagraph =(Paragraph)parVector.elementAt(i);
         if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
            prevParagraphFound=true;
            break;
         }
      }
      nextAction.setEnabled(nextParagraphFound);
      lastAction.setEnabled(nextParagraphFound);
      prevAction.setEnabled(prevParagraphFound);
      firstAction.setEnabled(prevParagraphFound);

	}

	/**
	 * Selects the last paragraph whose state is not NO_CHANGES_STATE, scanning the right file's
	 * list from its end.
	 */
	private static class LastAction extends AbstractAction {
      private final DiffView diffView;

		public LastAction(DiffView diffView,Icon theIcon) {
			super("Last", theIcon);
         this.diffView=diffView;
		}

      public void actionPerformed(ActionEvent e) {
         // If no changed paragraph exists, both tables are left unselected and the toolbar is not
         // updated.
         diffView.leftTable.clearSelection();
         diffView.rightTable.clearSelection();
         Vector parVector = diffView.rightData.getParagraphVector();
         for (int i = parVector.size() - 1; i >= 0; i--){
            Paragraph curParagraph =(Paragraph)parVector.elementAt(i);
            if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
               // The index found in the right file's list is used for the left table as well, so
               // both parsed files are expected to list their paragraphs in the same order.
               diffView.leftTable.setParagraphSelection(i);
               diffView.rightTable.setParagraphSelection(i);
               // center reads the right table's new paragraph selection and scrolls to that
               // paragraph's middle line.
               diffView.updateToolbar();
               diffView.repaint();
               diffView.center();
               break;
            }
         }
		}
	}

	/**
	 * Delegates to selectFirstDiff, the same path the dialog runs when it is shown.
	 */
	private static class FirstAction extends AbstractAction {
      private final DiffView diffView;

		public FirstAction(DiffView diffView,Icon theIcon) {
			super("First", theIcon);
         this.diffView=diffView;
		}

		public void actionPerformed(ActionEvent e) {
			diffView.selectFirstDiff();
		}
	}


   /**
    * Clears both tables, then selects and centers the first changed paragraph; it is called from
    * the componentShown listener and from FirstAction.
    */
   final void selectFirstDiff(){
      this.leftTable.clearSelection();
      this.rightTable.clearSelection();
      Vector parVector = rightData.getParagraphVector();
      for (int i = 0; i < parVector.size(); i++){
         Paragraph curParagraph =(Paragraph)parVector.elementAt(i);
         if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
            this.leftTable.setParagraphSelection(i);
            this.rightTable.setParagraphSelection(i);
            updateToolbar();
            repaint();
            center();
            break;
         }
      }
   }

	/**
	 * Scans forward from the paragraph after the right table's paragraph selection, which is read
	 * after both selections have been cleared.
	 */
	private static class NextAction extends AbstractAction {
      private final DiffView diffView;

		public NextAction(DiffView diffView,Icon theIcon) {
			super("Next", theIcon);
         this.diffView=diffView;
		}

      public void actionPerformed(ActionEvent e) {
         diffView.leftTable.clearSelection();
         diffView.rightTable.clearSelection();
         Vector parVector = diffView.rightData.getParagraphVector();
         for (int i = diffView.rightTable.getParagraphSelection() + 1; i < parVector.size(); i++){
            Paragraph curParagraph =(Paragraph)parVector.elementAt(i);
            if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
               diffView.leftTable.setParagraphSelection(i);
               diffView.rightTable.setParagraphSelection(i);
               diffView.updateToolbar();
               diffView.repaint();
               diffView.center();
               break;
            }
         }
		}
	}



	/**
	 * Scans backward from the paragraph before the right table's paragraph selection; when no
	 * earlier changed paragraph exists, only the cleared selections remain.
	 */
	private static class PrevAction extends AbstractAction {
      private final DiffView diffView;

		public PrevAction(DiffView diffView,Icon theIcon) {
			super("Previous", theIcon);
         this.diffView=diffView;
		}

      public void actionPerformed(ActionEvent e) {
         diffView.leftTable.clearSelection();
         diffView.rightTable.clearSelection();
         Vector parVector = diffView.rightData.getParagraphVector();
         for (int i = diffView.rightTable.getParagraphSelection() - 1; i >= 0; i--){
            Paragraph curParagraph =(Paragraph)parVector.elementAt(i);
            if (curParagraph.getState() !=Paragraph.NO_CHANGES_STATE) {
               diffView.leftTable.setParagraphSelection(i);
               diffView.rightTable.setParagraphSelection(i);
               diffView.updateToolbar();
               diffView.repaint();
               diffView.center();
               break;
            }
         }
		}
	}

	//Public Methods

	public void center() {
		final int selectedParagraph=rightTable.getParagraphSelection();
		if (selectedParagraph!=-1) {
			final Paragraph p =(Paragraph)rightData.getParagraphVector().elementAt(selectedParagraph);
			ensureRowCenter(Math.round((p.getFirstLineNum()+p.getLastLineNum())/2));
		}
	}

  /**
   * Asks the right table to show a viewport-high rectangle that starts half a viewport above the
   * row's top, which puts the row mid-view; e.g. row 40 at 16 pixels per row in a 320-pixel
   * viewport gives y=480. Only the right table scrolls here, and the left table follows through
   * ScrollPaneChanged.
   */
  final void ensureRowCenter(final int rowNum) {
    //Ensure row is center of the table only vertical
		final int scrollPaneHeight = rightScrollPane.getViewport().getExtentSize().height; //Only visible area
   	rightTable.scrollRectToVisible(new Rectangle(0, rowNum * rightTable.getRowHeight()-(scrollPaneHeight/2), 1, scrollPaneHeight));
  }

	private void find(){
      leftTable.clearSelection();
      rightTable.clearSelection();
	}

   /**
    * Clears the right table's selection, searches the left table in the given direction and
    * centers the found row. ensureRowCenter scrolls the right table, and the left table reaches
    * the row through the vertical scrollbar sync.
    */
   public void setListSearchWordLeft(String search, boolean isForward){
      rightTable.clearSelection();
      if (isForward) {
         leftTable.findTextForward(search);
      }else{
         leftTable.findTextBackward(search);
      }
      ensureRowCenter(leftTable.getSearchTextRowNum());
      repaint();
   }


   /**
    * Counterpart of setListSearchWordLeft: it clears the left selection and searches and centers
    * in the right table.
    */
   public void setListSearchWordRight(String search, boolean isForward){
      leftTable.clearSelection();
      if (isForward) {
         rightTable.findTextForward(search);
      }else{
         rightTable.findTextBackward(search);
      }
      ensureRowCenter(rightTable.getSearchTextRowNum());
      repaint();
   }
   //Inner Classes
   class ScrollPaneChanged implements AdjustmentListener{
      /**
       * Each branch copies a bar's value to its counterpart only when the two differ. The copy
       * fires an event on the counterpart, which then finds both values equal and stops, so the
       * bars do not echo each other endlessly.
       */
      public void adjustmentValueChanged(AdjustmentEvent e){
         if (e.getSource()==leftScrollPane.getVerticalScrollBar() && rightScrollPane.getVerticalScrollBar().getValue()!=leftScrollPane.getVerticalScrollBar().getValue()){
            rightScrollPane.getVerticalScrollBar().setValue(leftScrollPane.getVerticalScrollBar().getValue());
         }
         if (e.getSource()==rightScrollPane.getVerticalScrollBar() && rightScrollPane.getVerticalScrollBar().getValue()!=leftScrollPane.getVerticalScrollBar().getValue()){
            leftScrollPane.getVerticalScrollBar().setValue(rightScrollPane.getVerticalScrollBar().getValue());
         }
         if (e.getSource()==leftScrollPane.getHorizontalScrollBar() && rightScrollPane.getHorizontalScrollBar().getValue()!=leftScrollPane.getHorizontalScrollBar().getValue()){
            rightScrollPane.getHorizontalScrollBar().setValue(leftScrollPane.getHorizontalScrollBar().getValue());
         }
         if (e.getSource()==rightScrollPane.getHorizontalScrollBar() && leftScrollPane.getHorizontalScrollBar().getValue()!=rightScrollPane.getHorizontalScrollBar().getValue()){
            leftScrollPane.getHorizontalScrollBar().setValue(rightScrollPane.getHorizontalScrollBar().getValue());
         }
      }
   }

   /**
    * Copies a row selection in one table to the same row index in the other. Setting the mirrored
    * row fires this listener again from the other model, and the equality check then ends the
    * chain.
    */
   class TableSelectionChanged implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent e) {
         if (e.getSource()==leftTable.getSelectionModel()){
            // Ignore extra messages, and a cleared selection, which has no row to mirror.
            if (leftTable.getSelectedRow() == rightTable.getSelectedRow() || leftTable.getSelectedRow() < 0)
               return;
            rightTable.setRowSelectionInterval(leftTable.getSelectedRow(),
                  leftTable.getSelectedRow());
         }
         if (e.getSource()==rightTable.getSelectionModel()){
            if (rightTable.getSelectedRow() == leftTable.getSelectedRow() || rightTable.getSelectedRow() < 0)
               return;
            leftTable.setRowSelectionInterval(rightTable.getSelectedRow(),
                  rightTable.getSelectedRow());
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////////

    public Icon getIcon(){
        // Loads a new icon on every call from images/diff.gif, resolved relative to this class's
        // package.
        return new ImageIcon(getClass().getResource("images/diff.gif"));

    }

    public String getTitle(){
        return "Diff";
    }

    public String getTooltip(){
        return "Diff";
    }

    /////////////////////////////////////////////////////////////////////////////
    //DATA Members
    private AccDiffProcess diffProcess;
    private JScrollPane leftScrollPane;
    private JScrollPane rightScrollPane;
	DiffPane diffPane;
    private JSplitPane splitpane;
    private JPanel leftPanel;
    private JPanel rightPanel;

    private TextTable leftTable ;
    private TextTable rightTable ;
    private TextFile leftData ;
    private TextFile rightData ;
	private String firstFilePath ;
	private String secondFilePath ;

	private String fileName1,fileName2,streamName1,streamName2,version1,version2;

    private AccEnvOptions m_env;

    /**
     * These initializers run before the constructor body, so initToolbar and updateToolbar can use
     * the actions. Their icons resolve relative to the runtime class's package.
     */
    private FirstAction firstAction = new FirstAction(this,new ImageIcon(getClass().getResource("images/first.gif")));
    private NextAction nextAction = new NextAction(this, new ImageIcon(getClass().getResource("images/next.gif")));
    private LastAction lastAction = new LastAction(this,new ImageIcon(getClass().getResource("images/last.gif")));
    private PrevAction prevAction = new PrevAction(this,new ImageIcon(getClass().getResource("images/prev.gif")));
    private AccToolBar toolbar;

    protected static ImageIcon image;

	/**
	 * Font height of the left table, used as the horizontal scrollbars' unit increment.
	 */
	private int lineHeight;

    public static void main(String[] args) {

   } // end main

}
