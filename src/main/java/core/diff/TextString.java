package core.diff;

/** Represents a line in the text.
 */
public class TextString {
    /** Creates a new instance of TextString. */
    public TextString() {
        // Index 0 and empty text mark a padding line, and its table row shows an empty index cell.
        // The paragraph stays null until setParagraph is called.
        this(0, "", null);
    }

    /** Creates a new instance of TextString.
     * @param index the line's index number in the text.
     * @param text the line's text.
     * @param paragraph the line's paragraph.
     */
    public TextString(int index, String text, Paragraph paragraph) {
        this.index = index;
        this.text = text;
        this.paragraph = paragraph;
    }

    /** Creates a new instance of TextString.
     * @param text the line's text.
     * @param paragraph the line's paragraph.
     */
    public TextString(String text, Paragraph paragraph) {
        // Index 0 means the line has no real line number in the source text.
        this(0, text, paragraph);
    }

    /** Creates a new instance of TextString.
     * @param index the line's index number.
     * @param text the line's text.
     */
    public TextString(int index, String text) {
        // The paragraph is null here; the string renderer reads getParagraph().getState(), so it
        // must be set before the line is displayed.
        this(index, text, null);
    }

    /** Returns the text.
     * @return the text.
     */
    public String getText() {
        return text;
    }

    /** Sets the text attribute.
     * @param text the text attribute to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    /** Sets the line's index number.
     * @param index the line's index number to set.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Returns the line's index number.
     * @return the line's index number.
     */
    public int getIndex() {
        return index;
    }

    /** Sets the line's paragraph.
     * @param paragraph the line's paragraph to set.
     */
    public void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    /** Returns the line's paragraph.
     * @return the line's paragraph.
     */
    public Paragraph getParagraph() {
        return paragraph;
    }

    /** Holds the text. */
    private String text = "";
    /** Holds the line's paragraph. */
    private Paragraph paragraph;
    /** Holds the line's index number. */
    private int index = 0;
}
