/*
 * Exercises AccDiffProcess and the diff views built on its output. One test finds a workspace
 * file's element id and name, fetches the workspace version with cat and diffs it against the
 * edited local file. Another diffs two temporary files and checks the paragraph states and line
 * counts of both parsed sides. Further tests build a TextTable from a parsed file to check the
 * width of its text column and its searching, and the last checks that DiffParser reports a file
 * it cannot read.
 */
package core.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.AccSession;
import core.AccWorkspace;
import core.Depot;
import core.diff.Paragraph;
import core.diff.TextFile;
import core.diff.TextTable;
import core.parsers.DiffParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The diff as the Diff action runs it: the workspace's version against the local file. */
public class AccDiffProcessTest {

    /**
     * One state code per paragraph, in order, so "414" means three paragraphs with states 4, 1 and
     * 4.
     */
    private static String states(TextFile file) {
        StringBuffer ret = new StringBuffer();
        Vector paragraphs = file.getParagraphVector();
        for (int i = 0; i < paragraphs.size(); i++) {
            ret.append(((Paragraph) paragraphs.elementAt(i)).getState());
        }
        return ret.toString();
    }

    @Test
    public void theWorkspaceVersionIsComparedWithTheLocalFile() throws Exception {
        Depot.reset("a.txt", "one\ntwo\nthree\n");
        AccWorkspace ws = Depot.workspace("ws");
        Depot.write(ws, "a.txt", "one\n2\nthree\n");
        String location = Depot.path(ws, "a.txt");

        AccDiffProcess diff = new AccDiffProcess(AccSession.getSession().getEnv());
        // The id is found from the file's location and the workspace root, then turned back into a
        // depot name.
        String name = diff.getFileName(ws.getName(), diff.getFileEid(location, ws.getRootDir()));
        // catFile gives the path of a file holding the workspace's version, which is read back
        // below.
        String version = diff.catFile(ws.getName(), name);
        // Names come relative to the workspace root with the "/./" prefix.
        assertEquals("/./a.txt", name);
        assertEquals("one\ntwo\nthree\n", new String(Files.readAllBytes(new File(version).toPath())));

        diff.accurevDiff(version, location);
        // Lines one and three are equal and line two differs, so both sides read unchanged,
        // changed, unchanged.
        assertEquals("414", states(diff.getFirstParsedFile()));
        assertEquals("414", states(diff.getSecondParsedFile()));
    }

    @Test
    public void changesAddsAndDeletesBecomeParagraphsOfEqualLength() throws Exception {
        File first = File.createTempFile("first", ".txt");
        File second = File.createTempFile("second", ".txt");
        Files.write(first.toPath(), "a\nb\nc\nd\ne\nf\n".getBytes());
        Files.write(second.toPath(), "a\nB\nc\ne\nf\ng\nh\n".getBytes());

        AccDiffProcess diff = new AccDiffProcess(AccSession.getSession().getEnv());
        diff.accurevDiff(first.getPath(), second.getPath());
        TextFile left = diff.getFirstParsedFile();
        TextFile right = diff.getSecondParsedFile();
        // unchanged a, changed b, unchanged c, deleted d, unchanged e f, added g h
        assertEquals("414141", states(left));
        assertEquals("414342", states(right));
        // Left: six lines a to f plus two filler lines facing g and h make 8. Right: seven lines
        // plus one filler facing the deleted d make 8.
        assertEquals(8, left.getStringVector().size());
        assertEquals(8, right.getStringVector().size());
    }

    private static TextFile parsed(String text) throws Exception {
        File file = File.createTempFile("text", ".txt");
        Files.write(file.toPath(), text.getBytes());
        AccDiffProcess diff = new AccDiffProcess(AccSession.getSession().getEnv());
        // A file diffed with itself gives its text parsed with no differences.
        diff.accurevDiff(file.getPath(), file.getPath());
        return diff.getSecondParsedFile();
    }

    @Test
    public void theTextColumnFitsTheLongestLineAlsoAfterAnUpdate() throws Exception {
        String last = "the last line is the longest one";
        TextTable table = new TextTable(parsed("short\n" + last + "\n"));
        int width = SwingUtilities.computeStringWidth(table.getFontMetrics(table.getFont()), last);
        // The column's maximum width must exceed the pixel width of the longest line in the
        // table's font.
        assertTrue(table.getColumn("String").getMaxWidth() > width);

        String longer = last + last + last;
        // After updateTable the limit must grow to fit a line three times as long.
        table.updateTable(parsed(longer + "\n"));
        width = SwingUtilities.computeStringWidth(table.getFontMetrics(table.getFont()), longer);
        assertTrue(table.getColumn("String").getMaxWidth() > width);
    }

    @Test
    public void aLongerTextSearchedBackwardAfterAMatchAtTheLineEnd() throws Exception {
        TextTable table = new TextTable(parsed("abcdef\nxxab\n"));
        // The first search finds "ab" at the start of row 0 and the second finds it at the end of
        // row 1.
        table.findTextForward("ab");
        table.findTextForward("ab");
        assertEquals(1, table.getSearchTextRowNum());
        // Searching back for the longer "abcdef" from a match at the end of a line must still
        // reach row 0.
        table.findTextBackward("abcdef");
        assertEquals(0, table.getSearchTextRowNum());
    }

    @Test(expected = FileNotFoundException.class)
    public void aFileThatCannotBeReadIsReportedByTheParser() throws Exception {
        // The second file does not exist, so building the parser must throw.
        new DiffParser(File.createTempFile("first", ".txt").getPath(), "no-such-file.txt");
    }
}
