package core.diff;

import java.util.Vector;

/** Represents a text file.
 * A text file is a sequence of lines grouped into paragraphs.
 */
public class TextFile {
    
    /** Returns the last paragraph in the text.
     * @return the last paragraph in the text or null if there are no paragraphs.
     */
    public Paragraph getLastParagraph() {
        Paragraph lastParagraph = null;
        
        if (!paragraphVector.isEmpty()) {
            lastParagraph = (Paragraph)paragraphVector.lastElement();
        }
        
        return lastParagraph;
    }

    /** Adds a string to the text.
     * @param newString the string to add to the text.
     */
    public void add(TextString newString) {
        // Every string goes into the flat line list, even when no paragraph exists yet; such a
        // string then belongs to no paragraph.
        stringVector.add(newString);
        
        Paragraph lastParagraph = getLastParagraph();
        if (lastParagraph != null) {
            lastParagraph.add(newString);
            
            // Index 0 marks a padding line (see extendParagraph), so it never overwrites the last
            // real line index.
            if (newString.getIndex() != 0) {
                lastStringIndex = newString.getIndex();
            }
        }
    }

    /** Creates a paragraph and sets its start line number to the end of the
     * text.
     * @param state the new paragraph's state.
     * @return the created paragraph.
     */
    public Paragraph createParagraph(int state) {
        int startLineNum = 0;
        
        if (!paragraphVector.isEmpty()) {
            // Paragraphs are contiguous: a new one starts right after the last line of the
            // previous paragraph, even an empty one, and the first one starts at 0.
            startLineNum = getLastParagraph().getFirstLineNum() + getLastParagraph().getSize();
        }
        
        Paragraph paragraph = new Paragraph(startLineNum, state);
        
        paragraphVector.add(paragraph);
        return paragraph;
    }

    /** Extends the text by adding empty lines to the last paragraph.
     * @param newSize the paragraph's size after extension.
     */
    public void extendParagraph(int newSize) {
        // Without any paragraph this does nothing, so createParagraph must be called before
        // extending.
        Paragraph lastParagraph = getLastParagraph();
        
        if (lastParagraph != null) {
            int oldSize = lastParagraph.getSize();
            
            // Adds newSize - oldSize blank lines of index 0; when newSize is not above the current
            // size, nothing is added. For example, size 3 extended to 5 adds two blank lines.
            for (int i = oldSize; i < newSize; i++) {
                TextString newString = new TextString();
                add(newString);
            }
        }
    }

    /** Returns the string vector.
     * @return the string vector.
     */
    public Vector getStringVector() {
        return stringVector;
    }

    /** Sets the string vector.
     * @param stringVector the string vector to set.
     */
    public void setStringVector(Vector stringVector) {
        this.stringVector = stringVector;
    }

    /** Returns the paragraph vector.
     * @return the paragraph vector.
     */
    public Vector getParagraphVector() {
        return paragraphVector;
    }

    /** Sets the paragraph vector.
     * @param paragraphVector the paragraph vector to set.
     */
    public void setParagraphVector(Vector paragraphVector) {
        this.paragraphVector = paragraphVector;
    }

    /** Returns the last non-zero line index number added to the text.
     * @return the last non-zero line index number added to the text.
     */
    public int getLastStringIndex() {
        return lastStringIndex;
    }

    /** Sets the last string index attribute.
     * @param lastStringIndex the last string index attribute to set.
     */
    public void setLastStringIndex(int lastStringIndex) {
        this.lastStringIndex = lastStringIndex;
    }

    /** Stores the lines of the text. */
    private Vector stringVector = new Vector();
    /** Stores the paragraphs of the text. */
    private Vector paragraphVector = new Vector();
    /** Stores the last non-zero line index number added to the text. */
    private int lastStringIndex = 0;
}
