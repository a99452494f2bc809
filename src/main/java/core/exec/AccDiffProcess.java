/*
 * Runs AccuRev command-line tools to produce and show file differences. The constructor derives
 * the diff tool's path from the session's accurev binary path by swapping the executable name. The
 * other methods build argument arrays and run them through the inherited exec and execNoWait
 * helpers. StreamFile_Vs_File resolves a stream file's name from its element id, writes the stream
 * version to a temporary file with cat, and opens a DiffView against a local file. accurevDiff
 * runs the diff tool with a DiffParser, whose results are then read through the two getParsed
 * getters.
 */
package core.exec;

import core.AccSession;
import core.diff.DiffView;
import core.diff.TextFile;
import core.env.AccEnvOptions;
import core.parsers.DiffParser;
import core.wspaces.AccStatParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.openide.TopManager;

public class AccDiffProcess extends AccProcess {
    public AccDiffProcess(AccEnvOptions env) {
        super(env);

        try {
            m_accurevBin = AccSession.getSession().getBin();

            String trimmedBin = m_accurevBin.trim();
            m_accurevBin = trimmedBin;
            String osName = System.getProperty("os.name");
            // the diff tool sits next to the accurev executable
            if(osName.startsWith("Windows")) {
                // Assumes the path ends in accurev.exe: C:\bin\accurev.exe loses 11 characters and
                // becomes C:\bin\diffw.exe; a shorter path throws, and the exception is only
                // printed, leaving m_diffBin null.
                m_diffBin = trimmedBin.substring(0,
                        trimmedBin.length() - "accurev.exe".length())
                        .concat("diffw.exe");
            } else {
                // Same swap without the extension, e.g. /usr/bin/accurev becomes /usr/bin/acdiff.
                m_diffBin = trimmedBin.substring(0,
                        trimmedBin.length() - "accurev".length()).concat(
                        "acdiff");
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    public void accurevDiff(String firstFilePath, String secondFilePath) {

        String[] cmds = new String[4];
        cmds[0] = m_diffBin;
        cmds[1] = "--fx";
        cmds[2] = firstFilePath;
        cmds[3] = secondFilePath;
        try {
            diffParser = new DiffParser(firstFilePath, secondFilePath);
            // Waits for the diff tool only when execNoWait returns 0; the parser is created before
            // the run so it can receive the tool's output.
            if(execNoWait(cmds, diffParser) == 0)
                waitForProcess();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public TextFile getFirstParsedFile() {
        // diffParser starts null, so both getters throw NullPointerException until accurevDiff has
        // run.
        return diffParser.getFirstFile();
    }

    public TextFile getSecondParsedFile() {
        return diffParser.getSecondFile();
    }

    private String getFilePath(String streamName, String fileName) {
        return catFile(streamName, fileName);
    }

    public void StreamFile_Vs_File(String streamName1, String localFileEID1,
            String fileName2) {
        // The element id is resolved to a name first because cat needs a path; the stream side has
        // no second stream or versions, so those fields are reset to empty.
        fileName1 = getFileName(streamName1, localFileEID1);
        this.streamName1 = streamName1;
        this.fileName2 = fileName2;
        this.streamName2 = "";
        version1 = "";
        version2 = "";
        filesDiff(getFilePath(streamName1, fileName1), fileName2);
    }

    private void filesDiff(String firstFileName, String secondFileName) {
        // The display names and streams go to the view along with the two real paths on disk, the
        // first being the temporary file from catFile.
        DiffView view = new DiffView(TopManager.getDefault().getWindowManager()
                .getMainWindow(), fileName1, streamName1, version1, fileName2,
                streamName2, version2, firstFileName, secondFileName, m_env);
        view.show();
    }

    public String catFile(String streamName, String filePath) {
        File viewFile = null;
        try {
            // The base name after the last separator becomes the temp-file suffix, e.g.
            // src\Foo.java gives a name like cat123Foo.java; with no separator, lastIndexOf
            // returns -1 and the whole path is used.
            String fileName = filePath.substring(filePath
                    .lastIndexOf(File.separator) + 1);
            viewFile = File.createTempFile("cat", fileName);
            viewFile.deleteOnExit();
        } catch(IOException e) {

        }
        catFile(viewFile, streamName, filePath);
        return viewFile.getAbsolutePath();
    }

    public void catFile(File viewFile, String streamName, String filePath) {

        BufferedOutputStream out = null;

        try
        {
            String[] cmds =
            {
                m_accurevBin, "cat", "-v", streamName, filePath
            };
            // Starts cat without waiting; its output is then read from the inherited input stream
            // and copied to viewFile in 1 KB chunks until read returns 0 or -1.
            execNoWait(cmds);
            out =
                new BufferedOutputStream(new FileOutputStream(viewFile));

            byte buffer[] = new byte[1024];
            int read;

            while((read = input.read(buffer)) > 0)
                out.write(buffer, 0, read);

            out.flush();
            // An IOException while writing closes the stream in the catch below.
            out.close();
        }
        catch(IOException e)
        {
            System.err.println("IOException starting process!");
            try { if(out != null) out.close(); } catch(IOException ex) {}
        }
    }

    public String getFileEid(String location, String rootDir) {
        String fileEid = "";
        try {
            // exec receives no argument array here, so the command is placed in the inherited
            // m_cmdLine field before the call.
            m_cmdLine = new String[4];
            m_cmdLine[0] = m_accurevBin;
            m_cmdLine[1] = "stat";
            m_cmdLine[2] = "-fx";
            m_cmdLine[3] = location;
            AccStatParser parser = new AccStatParser();
            exec(parser, new File(rootDir));
            fileEid = parser.getId();
        } catch(Exception e) {
            System.out.println(e.toString());
        }
        return fileEid;
    }

    public String getFileName(String streamName, String fileEID) {
        String fileName = "";
        try {
            String cmds[] =
            {
                m_accurevBin, "name", "-e", fileEID, "-v", streamName
            };
            StringBuffer resStr = new StringBuffer();
            StringBuffer errStr = new StringBuffer();
            // The name is kept only on exit code 0, otherwise an empty string is returned;
            // AccuRev's forward slashes become the platform separator.
            if(exec(cmds, resStr, errStr, true) == 0) {
                fileName = resStr.toString();
                fileName = fileName.replace('/', File.separatorChar);
            }
        } catch(Exception ex) {
            ex.printStackTrace(System.err);
        }
        // Trimming drops the trailing newline of the command output.
        return fileName.trim();
    }

    /**
     * Both paths are set in the constructor and used for every command this class builds.
     */
    String m_diffBin;
    String m_accurevBin;
    /**
     * Labels for the DiffView, set by StreamFile_Vs_File before filesDiff reads them.
     */
    private String fileName1 = "";
    private String streamName1 = "";
    private String version1 = "";
    private String fileName2 = "";
    private String streamName2 = "";
    private String version2 = "";
    private DiffParser diffParser;

}
