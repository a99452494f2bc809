package core.sync_time;

import core.env.AccEnvOptions;
import core.exec.AccProcess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * The object that runs/controls external process of synchronizing time with the server
 */
public class AccSyncTimeProcess extends AccProcess {
  /**
   * Constructor. Creates the object using external environment
   * 
   * @param env external runtime environment
   */
  public AccSyncTimeProcess(AccEnvOptions env) {
    super(env);
    // The command is only the AccuRev binary and "synctime"; no arguments or input are passed.
    String[] strCmd = {m_accurevBin, "synctime"};
    m_cmdLine = strCmd;
  }

  /**
   * Runs external process to synchronize time with the server
   * 
   * @return 0 if successfull. Otherwise contains AccuRev return code from command accurev synctime or
   *         ERR_PROCESS_RUN on I/O error and ERR_PROCESS_WAIT_TERMINATED when interrupted.
   */
  public int exec() {
    int ret = 0;
    try {
      fireProcessStarted();
      String[] cmdarray = m_cmdLine;

      // Environment-specific adjustment of the argument array must happen before exec, since the
      // runtime takes the array as given.
      cmdarray = m_env.fix_args_array(cmdarray);

      this.m_process = m_runtime.exec(cmdarray);

      input =
          new BufferedInputStream(this.m_process.getInputStream());
      output =
          new BufferedOutputStream(this.m_process.getOutputStream());
      error =
          new BufferedInputStream(this.m_process.getErrorStream());


      // Blocks until the external command exits, so exitValue below never throws for a running
      // process.
      this.m_process.waitFor();
      ret = m_process.exitValue();
    }
    catch (IOException e) {
      e.printStackTrace(System.err);
      ret = ERR_PROCESS_RUN;
    }
    catch (InterruptedException e) {
      e.printStackTrace(System.err);
      ret = ERR_PROCESS_WAIT_TERMINATED;
    }
    // Runs on success and on both error paths, so listeners always see a completion after a start.
    fireProcessCompleted();
    return ret;
  }
}
