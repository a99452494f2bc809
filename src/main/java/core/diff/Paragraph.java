/*
 * Holds one run of consecutive lines of a parsed file that share one change state. It keeps the
 * first line, the line count and the last line derived from them, and the state also picks the
 * background color. DiffView and DiffPane read these values to select, center and draw changed
 * paragraphs.
 */
package core.diff;

import java.awt.Color;

public class Paragraph {

   public Paragraph(int firstLineNum,int state) {
      this.firstLineNum=firstLineNum;
      this.lastLineNum=0;
      this.size=0;
      this.state=state;
   }


   public void add(TextString textString) {
      textString.setParagraph(this);
      size++;
      lastLineNum=this.firstLineNum+this.size-1;
   }

   public void setFirstLineNum(int firstLineNum) {
     this.firstLineNum=firstLineNum;
   }

   public int getFirstLineNum() {
      return this.firstLineNum;
   }

   /**
    * Each setter changes one field only; unlike add, none keeps first line, size and last line
    * consistent.
    */
   public void setLastLineNum(int lastLineNum) {
     this.lastLineNum=lastLineNum;
   }

   public int getLastLineNum() {
      return this.lastLineNum;
   }

   public void setSize(int size) {
     this.size=size;
   }

   public int getSize() {
      return this.size;
   }

   public int getState() {
      return this.state;
   }

   public void setState(int state) {
      this.state=state;
   }

   /**
    * Any state other than the four constants falls back to the unchanged color.
    */
   public Color getBackground(){
      if (this.getState()==Paragraph.CHANGED_STATE) {
         return Paragraph.BACKGROUND_CHANGED_COLOR;
      }else if(this.getState()==Paragraph.NO_CHANGES_STATE){
         return Paragraph.BACKGROUND_UNCHANGED_COLOR;
      }else if(this.getState()==Paragraph.CREATED_STATE){
         return Paragraph.BACKGROUND_CREATED_COLOR;
      }else if(this.getState()==Paragraph.DELETED_STATE){
         return Paragraph.BACKGROUND_DELETED_COLOR;
      }
      return Paragraph.BACKGROUND_UNCHANGED_COLOR;

   }


   //DATA Members
   private int firstLineNum = 0;
   private int lastLineNum = 0;
   private int size = 0;
   private int state=Paragraph.NO_CHANGES_STATE;

   public final static int CHANGED_STATE=1;
   public final static int CREATED_STATE=2;
   public final static int DELETED_STATE=3;
   public final static int NO_CHANGES_STATE=4;

   public static Color BACKGROUND_UNCHANGED_COLOR = new Color(255,255,255);
   public static Color BACKGROUND_CHANGED_COLOR = new Color(0,0,255);
   public static Color BACKGROUND_CREATED_COLOR = new Color(0,255,0);
   public static Color BACKGROUND_DELETED_COLOR = new Color(255, 0, 0);


  }
