/*
 * Runs one command-line tool subcommand on a list of files. run writes the file names, and an
 * optional comment, into temporary files and builds the argument array. It then calls exec in the
 * workspace root and deletes the temporary files afterwards. exec starts the process and fires
 * started and completed events around it. For promote, it relays each prompt in the output to an
 * input dialog and writes the answer back. For any other command, it drains output and error on
 * reader threads until the process ends. The setters must be called before run.
 */
package core.wspaces;

import core.AccWorkspace;
import core.env.AccEnvOptions;
import core.exec.AccProcess;
import core.exec.AccStreamReaderThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AccSimpleCommandProcess extends AccProcess {
    /**
     * Placed second on the command line; exec checks the argument at index 1 for "promote" to
     * choose its interactive path.
     */
    private String m_command;
    private String[] m_files;
    /**
     * When non-null, it is written to a temp file and passed as a -c@ argument, which adds a fifth
     * slot to the command line.
     */
    private String m_comment;
    private AccWorkspace m_workspace;

    AccStatParser m_parser;

    public AccSimpleCommandProcess(AccEnvOptions env) {
        super(env);
    }

    public void setCommand(String command) {
        m_command = command;
    }

    public void setNames(String[] names) {
        m_files = names;
    }

    public void setWorkspace(AccWorkspace ws) {
        m_workspace = ws;
    }

    public void setComment(String comment) {
        m_comment = comment;
    }

    /**
     * Writes one name per line to a new temp file and returns it; on any exception it prints the
     * stack trace and returns null.
     */
    protected static File createListFile(String[] files) {
        File ret = null;

        try {
            File tmpFile = File.createTempFile("lst", ".tmp");

            PrintStream out = new PrintStream(
                    new BufferedOutputStream(
                            new FileOutputStream(tmpFile)));

            for (int i = 0; i < files.length; i++)
                out.println(files[i]);

            out.flush();
            out.close();
            ret = tmpFile;
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

        return ret;
    }

    /**
     * Writes the text as is, with no trailing newline, and returns null if the file cannot be
     * created or written.
     */
    protected static File createTextFile(String text) {
        File ret = null;
        try {
            File tmpFile = File.createTempFile("txt", ".tmp");
            PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
            out.print(text);
            out.flush();
            out.close();
            ret = tmpFile;
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    public void run() {
        File fileComment = null;

        // With a null or empty name list, run does nothing and no process is started.
        if (m_files != null && m_files.length > 0) {
            File file = createListFile(m_files);

            // Slots are binary, command, optional comment argument, -l, list path; e.g. with a
            // comment the array is [bin, cmd, -c@<path>, -l, <list path>], without one [bin, cmd,
            // -l, <list path>].
            int nParams = (m_comment == null) ? 4 : 5;
            int nParam = 0;
            m_cmdLine = new String[nParams];
            m_cmdLine[nParam++] = m_accurevBin;

            m_cmdLine[nParam++] = m_command;

            if (m_comment != null) {
                // The prefix and the absolute path are joined with no space so they form a single
                // argument.
                StringBuffer commentFile = new StringBuffer("-c@");

                fileComment = createTextFile(m_comment);
                commentFile.append(fileComment.getAbsolutePath());

                m_cmdLine[nParam++] = new String(commentFile);
            }

            m_cmdLine[nParam++] = "-l";
            m_cmdLine[nParam++] = file.getAbsolutePath();

            try {
                String rootDir = null;
                if (m_workspace != null) {
                    rootDir = m_workspace.getRootDir();
                }

                // With no workspace set, rootDir stays null and the command runs in the current
                // directory. The temp files are deleted only after exec returns normally.
                exec(m_cmdLine, rootDir == null ? null : new File(rootDir));
                if (fileComment != null) {
                    fileComment.delete();
                }

                if (file != null) {
                    file.delete();
                }

            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * Returns 0 on success, or ERR_PROCESS_RUN for I/O errors, ERR_PROCESS_WAIT_TERMINATED for an
     * interrupt, ERR_PROCESS_NON_SPECIFIC for other failures, and -1 when a prompt is cancelled.
     */
    public int exec(String[] cmdLine, File rootDir) {
        int ret = 0;

        try {
            // The completed event at the end is reached after success and after each caught
            // exception, so every start event here is followed by a completion.
            fireProcessStarted();
            // The index-1 check for promote below sees the array as returned by fix_args_array,
            // not the caller's original.
            cmdLine = m_env.fix_args_array(cmdLine);
            m_process = m_runtime.exec(cmdLine, null, rootDir);

            input = new BufferedInputStream(m_process.getInputStream());
            output = new BufferedOutputStream(m_process.getOutputStream());
            error = new BufferedInputStream(m_process.getErrorStream());

            if (cmdLine[1].equals("promote")) {
                PrintStream out = new PrintStream(output);
                // Holds text seen since the last prompt, so a question split across reads is shown
                // whole in the dialog.
                String msgString = "";
                byte[] buffer = new byte[1024];
                int read;
                String issueNum = null;

                // Each "?" in the output is a trigger prompt answered by the user
                while ((read = input.read(buffer)) > 0) {
                    String sub = new String(buffer, 0, read);
                    sub = sub.replace('\r', ' ');
                    sub = sub.replace('\t', ' ');

                    // Only the first "?" in a chunk is handled; e.g. a previous chunk "Issue " and
                    // this one "number? x" show the dialog text "Issue number", and " x" carries
                    // over into msgString.
                    if (sub.indexOf("?") != -1) {
                        Object obj = JOptionPane.showInputDialog( null,
                                msgString + sub.substring(0, sub.indexOf("?")),
                                "Trigger Interaction",
                                JOptionPane.QUESTION_MESSAGE);

                        issueNum = (String) obj;
                        // A cancelled dialog kills the process; its streams are then read to
                        // their end and fireProcessCompleted is sent as for any other end.
                        if (issueNum == null) {
                            m_process.destroy();
                            ret = -1;
                            break;
                        } else {
                            // The flush is needed because the output stream is buffered; without
                            // it the answer stays unsent and the next read can wait forever.
                            out.println(issueNum);
                            out.flush();
                            msgString = sub.substring(sub.indexOf("?") + 1);
                        }
                    } else {
                        msgString += sub;
                    }
                }

                int bytesRead;
                // Error text is read only after standard output has ended, and it is appended to
                // the same message.
                while ((bytesRead = error.read(buffer)) > 0) {
                    String sub = new String(buffer, 0, bytesRead);
                    sub = sub.replace('\r', ' ');
                    sub = sub.replace('\t', ' ');
                    msgString += sub;
                }
                // Closing the child's input before waitFor signals that no more answers will come.
                out.close();
                m_process.waitFor();
                // The whole collected dialog and error text goes to standard output, not to the
                // listeners.
                System.out.println(msgString);

            } else {
                // Both streams are drained on separate threads while waitFor blocks, so the
                // process is not held up by a full output or error pipe.
                AccStreamReaderThread inputReader = new AccStreamReaderThread(input);
                AccStreamReaderThread errorReader = new AccStreamReaderThread(error);

                inputReader.start();
                errorReader.start();

                m_process.waitFor();

                inputReader.shutdown();
                errorReader.shutdown();
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
            ret = ERR_PROCESS_RUN;
        } catch (InterruptedException e) {
            e.printStackTrace(System.err);
            ret = ERR_PROCESS_WAIT_TERMINATED;
        } catch (Exception e) {
            e.printStackTrace(System.err);
            ret = ERR_PROCESS_NON_SPECIFIC;
        }

        fireProcessCompleted();
        return ret;
    }

    /**
     * If m_parser is null, the exception is caught and null is returned.
     */
    public Vector getData() {
        Vector ret = null;

        try {
            ret = m_parser.getData();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

        return ret;
    }
}
