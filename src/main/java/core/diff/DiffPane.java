/*
 * Draws a narrow overview strip for one parsed file. Each paragraph whose state is not
 * NO_CHANGES_STATE is painted as a colored band, placed and sized in proportion to its lines
 * within the whole file. getRowNum maps a clicked y position back to a row, and setData swaps in
 * another file.
 */
package core.diff;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DiffPane extends JPanel {
    public DiffPane(TextFile rightData) {
        this.rightData=rightData;
        this.setOpaque(true);
        this.setBackground(new Color(230,230,230));
        this.setSize(10,getHeight());
        this.setBorder(BorderFactory.createEtchedBorder());
    }

   //Map a y coordinate on the pane to a row number of the file
    public int getRowNum(int y){
        final int panelHeight=getHeight();
        final int fileSize=rightData.getStringVector().size();
        // Scales y by lines per pixel in integer arithmetic, so the quotient is already truncated
        // before Math.round sees it; e.g. y=150 on a 300-pixel pane over 100 lines gives row 50.
        // The pane needs a nonzero height.
        return Math.round((y*fileSize)/panelHeight);
    }

    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final int panelHeight=getHeight();
        final int fileSize=rightData.getStringVector().size();
        Paragraph curParagraph;
        Vector paragraphVector=rightData.getParagraphVector();
        for (int i = 0;i < paragraphVector.size(); i++) {
            curParagraph=(Paragraph)paragraphVector.elementAt(i);
            if (curParagraph.getState()!=Paragraph.NO_CHANGES_STATE){
                int curParagraphHeight=Math.round((curParagraph.getSize()*panelHeight)/fileSize);
                if (curParagraphHeight==0) curParagraphHeight=1;
                int curParagraphPosition=Math.round((curParagraph.getFirstLineNum()*panelHeight)/fileSize);
                g.setColor(curParagraph.getBackground());
                g.fillRect(0,curParagraphPosition,getWidth()-1,curParagraphHeight);
            }
        }
   }

    public void setData(TextFile data){
        rightData=data;
    }

    public TextFile getData(){
        return rightData;
    }

    private TextFile rightData;


}
