package core.exec;

import core.AccSession;
import core.env.AccEnvOptions;
import core.parsers.AccHandlerBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * <code>AccProcess</code> provides access to the ACCUREV executables by
 * spawning a process, executing the command line specified and returning its
 * result.
 */
 public class AccProcess implements Runnable
{
	
	public final static int ERR_SUCCESS = 0;
	/**
	 * All internal error codes are negative, so they cannot collide with a zero or positive exit
	 * status returned by the process.
	 */
	public final static int ERR_PROCESS_RUN = -100001;
	public final static int ERR_PROCESS_WAIT_TERMINATED = -100002;				//In case of some problems during waiting the process
	public final static int ERR_PROCESS_HAS_NO_OUTPUT = -100003;				//error appeares, but process has empty output
	public final static int ERR_PROCESS_NON_SPECIFIC = -100004;					
	
	public AccProcess( AccEnvOptions env )
	{
		m_env = env;
    		m_runtime = Runtime.getRuntime();
        // A failure to get the session leaves m_accurevBin null; the commands that overwrite index
        // 0 would then pass null to Runtime.exec.
        try {
            m_accurevBin = AccSession.getSession().getBin();
        } catch (Exception e) {}
	}

	public AccProcess( AccEnvOptions env, String[] cmdLine )
	{
		this( env );
		m_cmdLine = cmdLine;
	}

	public AccProcess( AccEnvOptions env, AccProcessListener lstnr, String[] cmdLine )
	{
		this( env, cmdLine );
		addProcessListener(lstnr);
	}

	public AccProcess( AccEnvOptions env, AccProcessListener lstnr
		, AccHandlerBase parseHandler, String[] cmdLine )
	{
		this( env, lstnr, cmdLine );
		m_parseHandler = parseHandler;
	}

	public void run()
	{
	}

	/**
	 * moves a file from srcPath to destPath by running "accurev move"
	 * 
	 * @param wspace String
	 * @param srcPath String
	 * @param destPath String
	 */
	public void move(String wspace, String srcPath, String destPath) {

			fireProcessStarted();
			String[] cmdLine = new String[6];
			cmdLine[0] = m_accurevBin;
			cmdLine[1] = "move";
			cmdLine[2] = "-L";
			cmdLine[3] = wspace;
			cmdLine[4] = srcPath;
			cmdLine[5] = destPath;
			StringBuffer msgString = new StringBuffer();
			StringBuffer errString = new StringBuffer();

			// A nonzero result shows stdout plus stderr in a warning dialog; on success they are
			// only printed.
			if ( exec(cmdLine, msgString, errString, false) == 0)
			{
				System.out.println(msgString.toString() + errString.toString());
			}
			else
			{
				JOptionPane.showMessageDialog(null,msgString.toString() + errString.toString(),
					"Warning", JOptionPane.WARNING_MESSAGE);
			}

			fireProcessCompleted();
		}

	/**
	 * updates any files that are out of date in the specified workspace by
	 * running "accurev update"
	 * 
	 * @param wspace String
	 */
	public void update(String wspace) {

			fireProcessStarted();
			String[] cmdLine = new String[4];
			cmdLine[0] = m_accurevBin;
			cmdLine[1] = "update";
			cmdLine[2] = "-L";
			cmdLine[3] = wspace;

			execNoWait(cmdLine);
			printOutputAndWait();

			fireProcessCompleted();
		}

	/**
	 * Prints what the process started by execNoWait writes, then waits for it.
	 */
	private void printOutputAndWait() {
			try {
				// Both streams are read before the process is waited for, so output large enough
				// to fill a pipe cannot keep the process from exiting.
				DataInputStream lines = new DataInputStream(input);
				for (String str1 = lines.readLine(); str1 != null;
						 str1 = lines.readLine()) {
					System.out.println(str1);
				}

				lines = new DataInputStream(error);
				for (String str1 = lines.readLine(); str1 != null;
						 str1 = lines.readLine()) {
					System.out.println(str1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			waitFor();
		}

	/**
	 * pops one or more files from the repository by running "accurev pop"
	 * 
	 * @param wspace String
	 * @param filePath String
	 * @param recursive boolean - "-R" argument
	 * @param overwrite boolean - "-O" argument
	 */
	public void pop(String wspace, String filePath, boolean recursive, boolean overwrite) {

		  Vector cmds = new Vector();
	  	cmds.add(m_accurevBin);
	  	cmds.add("pop");
    	if (recursive)
    	{
    		cmds.add("-R");
    	}
    	if (overwrite)
    	{
    		cmds.add("-O");
    	}
			cmds.add("-L");
		  cmds.add(wspace);
		  cmds.add("-l");
		  cmds.add(filePath);

			fireProcessStarted();
			execNoWait((String[])cmds.toArray(new String[0]));
			printOutputAndWait();

			fireProcessCompleted();
		}

	/**
	 * anchors files by running "accurev anchor -O -L wspace -l filePath".
	 * 
	 * @param wspace String
	 * @param filePath String
	 */
	public void anchor(String wspace, String filePath) {

			fireProcessStarted();
			String[] cmdLine = new String[7];
			cmdLine[0] = m_accurevBin;
			cmdLine[1] = "anchor";
			cmdLine[2] = "-O";
			cmdLine[3] = "-L";
			cmdLine[4] = wspace;
			cmdLine[5] = "-l";
			cmdLine[6] = filePath;

			StringBuffer msgString = new StringBuffer();
			StringBuffer errString = new StringBuffer();
			if (exec(cmdLine, msgString, errString, false) == 0) {
				System.out.println(msgString.toString() + errString.toString());
			} else {
				JOptionPane.showMessageDialog(null,
																			msgString.toString() +
																			errString.toString(),
																			"Warning",
																			JOptionPane.WARNING_MESSAGE);
			}

			fireProcessCompleted();

		}

	public void runInfo()
	{
		String[] cmdLine = new String[2];
		cmdLine[0] = m_accurevBin;
		cmdLine[1] = "info";
		
		// Reads stdout while the process runs without waiting for it; stderr is never drained.
		execNoWait(cmdLine);

		try {
			DataInputStream lines = new DataInputStream(input);
			for (String str1 = lines.readLine();
					 str1 != null;
					 str1 = lines.readLine()) {
				System.out.println(str1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the '\r' and '\t' characters with a space
	 * @param buffer StringBuffer
	 */
	protected void processStringBuffer(StringBuffer buffer)
	{
		for (int i = 0; i < buffer.length(); i++)
		{
			char curChar = buffer.charAt(i);
			// Only '\r' and '\t' are replaced, so "a\r\nb" becomes "a \nb" and line breaks are
			// kept.
			if (curChar == '\r' || curChar == '\t')
			{
				buffer.setCharAt(i, ' ');
			}
		}
	}

	/**
	 * Converts the Vector of input into the StringBuffer str,
	 * inserting a line break after each element of the vector.
	 *
	 * @param v Vector The input vector
	 * @param str StringBuffer THe output buffer
	 */
	protected void vectorToStringBuffer(Vector v, StringBuffer str)
	{
		// Every element must be a String or the cast throws ClassCastException.
		for (Enumeration enumeration = v.elements();
				enumeration.hasMoreElements();)
		{
			String strElem = (String)enumeration.nextElement();
			
			str.append( strElem );
			str.append( "\n" );
		}
	}
	
	/**
	 * Executes the command line and directs any error and standard out messages
	 * to the string buffers passed in.
	 * @param strInput StringBuffer Holds the standard output messages
	 * @param strError StringBuffer Holds the error messages
	 * @return int 0 on success, non-zero on failure.
	 */
	public int exec( StringBuffer strInput, StringBuffer strError )
	{
  	int ret = ERR_SUCCESS;

		try
		{
		  	// The caller's buffers are cleared, so they hold only this run's output.
		  	strInput.delete(0, strInput.length() );
		  	strError.delete(0, strError.length() ); 
			
			fireProcessStarted();
			
			String[] cmdarray = m_cmdLine;
			cmdarray = m_env.fix_args_array(cmdarray);
			
			m_process = m_runtime.exec(cmdarray);
			
			input = new BufferedInputStream(m_process.getInputStream());
			output = new BufferedOutputStream(m_process.getOutputStream());
			error = new BufferedInputStream(m_process.getErrorStream());
			
  			// Both streams are drained on separate threads while waitFor() blocks, so a child that
  			// fills one pipe cannot stall waiting for the other to be read.
  			AccStreamReaderThread inputReader = new AccStreamReaderThread(input);
		    AccStreamReaderThread errorReader = new AccStreamReaderThread(error);
	    
		    inputReader.start();
		    errorReader.start();
	    
			m_process.waitFor();

    		// Shutdown comes after the process exits so each reader has seen end of stream before
    		// getValue() is collected.
    		inputReader.shutdown();
    		errorReader.shutdown();
    		
    	    vectorToStringBuffer(inputReader.getValue(), strInput);
    	    vectorToStringBuffer(errorReader.getValue(), strError);
		
			//Construct msgString from the output and the error messages
			String msgString = new String( strInput );
			msgString = msgString.concat( new String( strError ) );

			
			// A nonzero exit whose combined output mentions "timewarp" is treated as a clock
			// problem: listeners are asked for a time sync and 0 is returned instead of the exit
			// code.
			if ( m_process.exitValue() != 0)
			{
				if (msgString.indexOf( "timewarp" ) == -1)
				{
					ret = m_process.exitValue();
					if (msgString.length() > 0)
						JOptionPane.showMessageDialog(null,msgString, "Warning",
								JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					fireTimeSyncNeeded();
				}
			}
		}

		catch (IOException e)
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_WAIT_TERMINATED;
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_NON_SPECIFIC;
		}
		
		fireProcessCompleted();
		
		return ret;
	}

	public int exec(String[] cmdarray, StringBuffer resString,
									StringBuffer msgString, boolean silent)
	{
		int ret = 0;

		try {
			cmdarray = m_env.fix_args_array(cmdarray);
			// The first argument is replaced with the configured binary after fix_args_array, so
			// whatever the caller put at index 0 is ignored.
			cmdarray[0] = m_accurevBin;
			m_process = m_runtime.exec(cmdarray);
			
			input = new BufferedInputStream(m_process.getInputStream());
			output = new BufferedOutputStream(m_process.getOutputStream());
			error = new BufferedInputStream(m_process.getErrorStream());
			
			int read;
			byte[] buffer = new byte[1024];
			// stdout is read to end of stream before stderr is touched; a child that writes enough
			// to stderr to fill its pipe will block, and this loop then waits for it.
			while ( (read = input.read( buffer ) ) > 0 )
			{
				String sub = new String( buffer, 0, read );
				sub = sub.replace( '\r', ' ' );
				sub = sub.replace( '\t', ' ' );
				resString.append( sub );
			}
			
			//Construct msgString from the error stream
			int bytesRead;
			while((bytesRead = error.read(buffer)) > 0){
				String sub = new String(buffer, 0, bytesRead);
				sub = sub.replace('\r', ' ');
				sub = sub.replace('\t', ' ');			
				msgString.append(sub);
			}
						
			m_process.waitFor();

			if (m_process.exitValue() != 0)
			{
				if (msgString.toString().indexOf("timewarp") == -1)
				{
					ret = m_process.exitValue();
				}
				else
				{
					// The caller's buffer is emptied of the "timewarp" text, as 0 is returned.
					msgString.setLength(0);
				}
			}

		} catch (IOException e) {
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		} catch (InterruptedException e) {
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_WAIT_TERMINATED;
		}
		
		return ret;
	}
	
	/**
	 * Best described as the "general" 'exec' method, it executes the contents of the
	 * m_cmdLine array, notifies the process listeners (observers), and passes
	 * the stream of data from the process to the parseHandler for any parsing
	 * that needs be done.  The return value should always be 0 or a negative
	 * (in cases of a problem running the command)
	 * @param parseHandler AccHandlerBase - used to parse the results from the
	 *   process.
	 * @return int 0 on success, negative value on failure.
	 */
	public int exec( AccHandlerBase parseHandler ) throws Exception
	{
		int ret = ERR_SUCCESS;

		StringBuffer strMsg = new StringBuffer();
		
		m_parseHandler = parseHandler;
		
		fireProcessStarted();

		try
		{
			String[] cmdarray = m_cmdLine;
			cmdarray = m_env.fix_args_array(cmdarray);

			m_process = m_runtime.exec(cmdarray);
			
			input = new BufferedInputStream(m_process.getInputStream());
	    	output = new BufferedOutputStream(m_process.getOutputStream());
	    	error = new BufferedInputStream(m_process.getErrorStream());

	    	Parser parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
	    	parser.setDocumentHandler(parseHandler);
	    	parser.setErrorHandler(parseHandler);

			m_parseHandler = parseHandler;
    	
    		//Check the stream before parse it.
    		//If struem is empty, read all error or other messages from the error stream
    		m_isEmpty = false;
    		// Marking 5 bytes lets reset() rewind after reading one byte, so the parser still sees
    		// the first byte of the document when the stream is not empty.
    		input.mark(5);
    		// Blocks until the process writes its first byte or closes stdout; -1 means stdout
    		// closed with no output at all.
    		if (input.read() == -1)
    			m_isEmpty = true;
    		else
    			m_isEmpty = false;
      
			if (m_isEmpty)
			{
				boolean finished = false;
				strMsg = new StringBuffer();
				
				// Loops until exitValue() stops throwing, draining whatever stderr currently has
				// on each pass; the final pass runs after the exit is seen, so output written just
				// before exit is still collected.
				while (!finished) 
				{
					try
					{
						ret = m_process.exitValue();
						finished = true;
					}
					catch ( IllegalThreadStateException ex ) {}
					
					// available() may be 0, giving an empty array; read() of zero bytes returns 0,
					// so the append adds nothing rather than failing.
					byte[] msg = new byte[error.available()];
					int bytesRead = error.read(msg);
					
					strMsg.append(new String( msg, 0, bytesRead ));
				}
      			
				if (strMsg != null && strMsg.length() > 0)
				{
					processStringBuffer(strMsg);
					JOptionPane.showMessageDialog(null, strMsg, "Warning",
						JOptionPane.WARNING_MESSAGE);
				}
				// Overrides any exit code read inside the loop, so an empty stdout always reports
				// ERR_PROCESS_HAS_NO_OUTPUT.
				ret = ERR_PROCESS_HAS_NO_OUTPUT;
			}
			else
			{
				//Go back to the beginning of the stream
				input.reset();
				parser.parse(new InputSource( input ));
			}
		}
		
		catch (IOException e) {
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_NON_SPECIFIC;
		}

		// When stdout was empty and stderr had text, the caller gets an Exception carrying that
		// text, after listeners are told the process completed; it has exited by then.
		if ( (ret == ERR_PROCESS_HAS_NO_OUTPUT) && (strMsg != null && strMsg.length() > 0) )
		{
			fireProcessCompleted();
			throw new Exception(strMsg.toString());
		}
		
		try
		{
			m_process.waitFor();
		}
		catch ( InterruptedException ex )
		{
			ex.printStackTrace(System.err);
			ret = ERR_PROCESS_WAIT_TERMINATED;
		}

		fireProcessCompleted();

		return ret;
	}

	/**
	 * Same as exec(AccHandlerBase), but runs the command in the given
	 * working directory.
	 * @param parseHandler AccHandlerBase - used to parse the results from the
	 *   process.
	 * @param dir File - the working directory of the process
	 * @return int 0 on success, negative value on failure.
	 */	
	public int exec( AccHandlerBase parseHandler, File dir) throws Exception
	{
		int ret = ERR_SUCCESS;

		StringBuffer strMsg = new StringBuffer();
		
		m_parseHandler = parseHandler;
		
		fireProcessStarted();

		try
		{
			String[] cmdarray = m_cmdLine;
			cmdarray = m_env.fix_args_array(cmdarray);
			
		    m_process = m_runtime.exec(cmdarray, null, dir);
			
		    input = new BufferedInputStream(m_process.getInputStream());
	    	output = new BufferedOutputStream(m_process.getOutputStream());
	    	error = new BufferedInputStream(m_process.getErrorStream());
	    	
	    	Parser parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
	    	parser.setDocumentHandler(parseHandler);
	    	parser.setErrorHandler(parseHandler);

			m_parseHandler = parseHandler;
    	
    		//Check the stream before parse it.
    		//If struem is empty, read all error or other messages from the error stream
    		m_isEmpty = false;
    		// Marking 5 bytes lets reset() rewind after reading one byte, so the parser still sees
    		// the first byte of the document when the stream is not empty.
    		input.mark(5);
    		if (input.read() == -1)
    			m_isEmpty = true;
    		else
    			m_isEmpty = false;
      
			if (m_isEmpty)
			{
				boolean finished = false;
				strMsg = new StringBuffer();
				
				while (!finished) 
				{
					try
					{
						ret = m_process.exitValue();
						finished = true;
					}
					catch ( IllegalThreadStateException ex ) {}
					
					byte[] msg = new byte[error.available()];
					int bytesRead = error.read(msg);
					
					strMsg.append(new String( msg, 0, bytesRead ));
				}
      			
				if (strMsg != null && strMsg.length() > 0)
				{
					processStringBuffer(strMsg);
					JOptionPane.showMessageDialog(null, strMsg, "Warning",
						JOptionPane.WARNING_MESSAGE);
				}
				// Overrides any exit code read inside the loop, so an empty stdout always reports
				// ERR_PROCESS_HAS_NO_OUTPUT.
				ret = ERR_PROCESS_HAS_NO_OUTPUT;
			}
			else
			{
				//Go back to the beginning of the stream
				input.reset();
				parser.parse(new InputSource( input ));
			}
		}
		
		catch (IOException e) {
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_NON_SPECIFIC;
		}

		// When stdout was empty and stderr had text, this throws after fireProcessCompleted();
		// the process has exited by then.
		if ( (ret == ERR_PROCESS_HAS_NO_OUTPUT) && (strMsg != null && strMsg.length() > 0) )
		{
			fireProcessCompleted();
			throw new Exception(strMsg.toString());
		}
		
		try
		{
			m_process.waitFor();
		}
		catch ( InterruptedException ex )
		{
			ex.printStackTrace(System.err);
			ret = ERR_PROCESS_WAIT_TERMINATED;
		}

		fireProcessCompleted();

		return ret;
	}	

	/**
	 * Indicates if the process is running
	 * @return boolean
	 */
	public boolean isRunning()
	{
		boolean ret = false;
			try
			{
			    m_process.exitValue();
				ret = false;
			}
			catch ( IllegalThreadStateException ex )
			{
				ret = true;
			}
			catch ( Exception ex )
			{
				// A missing process, when m_process is null, counts as not running.
				ret = false;
			}
			
			return ret;
	}
	
	/**
	 * Executes the command line passed in with no regard for a return value from
	 * the command.  This also does not pass the results of the command to the
	 * parse handler which is initialized to null.
	 * @param cmdarray String[] The lcoation of the AccuRev executable along with
	 * any additional command line arguments that will be used.
	 * @return int 0 on success, non-zero on failure.
	 */
	public int execNoWait(String[] cmdarray)
	{
		// Cleared so that waitForProcess() also reads stdout into its error message, since no
		// parser consumes it.
		m_parseHandler = null;
		
		int ret = ERR_SUCCESS;

		try
		{

			cmdarray = m_env.fix_args_array(cmdarray);

			// As in exec(String[],...), index 0 is forced to the configured binary after
			// fix_args_array.
			cmdarray[0] = m_accurevBin;
	
			m_process = m_runtime.exec(cmdarray);
		    input = new BufferedInputStream(m_process.getInputStream());
		    output = new BufferedOutputStream(m_process.getOutputStream());
		    error = new BufferedInputStream(m_process.getErrorStream());
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_NON_SPECIFIC;
		}

		return ret;
	}

	/**
	 * The identical method of execNoWait(String[]) with one difference - the results
	 * from the command are sent along to the parseHandler to be parsed.  The return
	 * value should always be 0 or a negative (in cases of a problem running
	 * the command)
	 * @param cmdarray String[]
	 * @param parseHandler AccHandlerBase
	 * @return int
	 */
	public int execNoWait(String[] cmdarray, AccHandlerBase parseHandler) throws Exception
	{
		int ret = ERR_SUCCESS;
		String strMsg = "";
		
		m_parseHandler = parseHandler;
	
		try
		{
		
			cmdarray = m_env.fix_args_array(cmdarray);
			
			m_process = m_runtime.exec(cmdarray);
			
			input = new BufferedInputStream(m_process.getInputStream());
	    	output = new BufferedOutputStream(m_process.getOutputStream());
	    	error = new BufferedInputStream(m_process.getErrorStream());
	    	
	    	Parser parser = ParserFactory.makeParser("org.apache.xerces.parsers.SAXParser");
	    	parser.setDocumentHandler(parseHandler);
	    	parser.setErrorHandler(parseHandler);

			m_parseHandler = parseHandler;

    		//Check the stream before parse it.
    		//If struem is empty, read all error or other messages from the error stream
    		input.mark(5);
    		if (input.read() == -1)
    			m_isEmpty = true;
    		else
    			m_isEmpty = false;
      
			if (m_isEmpty)
			{
				boolean finished = false;
				strMsg = "";
				
				while (!finished) 
				{
					try
					{
						ret = m_process.exitValue();
						finished = true;
					}
					catch ( IllegalThreadStateException ex ) {}
					
					byte[] msg = new byte[error.available()];
					int bytesRead = error.read(msg);
					
					// Carriage returns and tabs are replaced on the whole accumulated string each
					// pass, so the message is a single run of space-separated text.
					strMsg = strMsg + new String( msg, 0, bytesRead );
					strMsg = strMsg.replace( '\r', ' ' );
					strMsg = strMsg.replace( '\t', ' ' );
					
				}

				ret = ERR_PROCESS_HAS_NO_OUTPUT;
			}
			else
			{
				//Go back to the beginning of the stream
				input.reset();
				parser.parse(new InputSource( input ));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_RUN;
		}
		catch ( Exception e )
		{
			e.printStackTrace(System.err);
			ret = ERR_PROCESS_NON_SPECIFIC;
		}

		// Unlike the other parse variants, this one never shows a dialog; the stderr text reaches
		// the caller only through this exception.
		if ( (ret == ERR_PROCESS_HAS_NO_OUTPUT) && (strMsg != null && strMsg.length() > 0) )
		{
			throw new Exception(strMsg);
		}
		
		return ret;
	}

	/**
	 * Waits for the execution of the process to complete.
	 */
	public void waitFor()
	{
		try
		{
			// isRunning() returns false when m_process is null, so waitFor() does nothing before
			// any exec.
			if ( isRunning() )
			{
				m_process.waitFor();
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace( System.err );
		}
	}

	public int exitValue() throws IllegalThreadStateException
	{
		return m_process.exitValue();
	}
	
	/**
	 * Waits for a result from a process and performance assumptions based on
	 * the results returned. Currently this only notifies the user of any errors.
	 * @return int
	 */
	public int waitForProcess()
	{
		int ret = ERR_SUCCESS;
		String message="";
		
		try
		{
			m_process.waitFor();
			
			if (m_process.exitValue( ) != 0)
			{
		    	byte[] buffer = new byte[1024];
		    	int read;
				while ( (read = error.read( buffer ) ) > 0 )
				{
					String sub = new String( buffer, 0, read );
					sub = sub.replace( '\r', ' ' );
					sub = sub.replace( '\t', ' ' );
					message = message + sub;
				}

				// stdout is added to the message only when no parse handler ran; otherwise the
				// parser has already consumed it and the handler's own message is used.
				if (m_parseHandler == null && input != null)
				{
					int bytesRead;
					while((bytesRead = input.read(buffer)) > 0)
					{
						String sub = new String(buffer, 0, bytesRead);
						sub = sub.replace('\r', ' ');
						sub = sub.replace('\t', ' ');			
						message = message + sub;
					}					
				}
				
				if ( (m_parseHandler != null) && (m_parseHandler.getMessage() != null) )
				{
					message = message.concat( m_parseHandler.getMessage() );
				}
				
				if (message.length() > 0)
				{
					JOptionPane.showMessageDialog(null
						,message, "Problem", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace( System.err );
			// -1 is returned only when waiting or reading throws; a nonzero exit code by itself
			// still returns ERR_SUCCESS after the dialog.
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * Register an AccProcessListener as an observer on this process
	 * @param listener AccProcessListener
	 */
	public void addProcessListener(AccProcessListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Unregister an AccProcessListener as an observer on this process
	 * @param listener AccProcessListener
	 */
	public void removeProcessListener(AccProcessListener listener)
	{
		m_listeners.remove(listener);
	}
	
	/**
	 * Notified all process listeners that the process has started
	 */
	protected void fireProcessStarted()
	{
		for ( Enumeration enumeration = m_listeners.elements();
			enumeration.hasMoreElements(); )
		{
			AccProcessListener listener =
				(AccProcessListener)enumeration.nextElement();
			
			listener.processStarted( this );
		}
	}

	/**
	 * Notified all process listeners that the process has completed
	 */
	protected void fireProcessCompleted()
	{
		// Completion is announced in reverse registration order, the mirror of
		// fireProcessStarted().
		for ( int i = m_listeners.size() - 1; i >= 0; i-- )
		{
			AccProcessListener listener =
				(AccProcessListener)m_listeners.elementAt(i);
			
			listener.processCompleted( this );
		}
	}
	
	/**
	 * Notifies all listeners that this process can requires a local time sync.
	 * @return boolean Returns false if any of the listeners cancelled the time sync.
	 */
	protected boolean fireTimeSyncNeeded()
	{
		boolean ret = true;
		
		for ( Enumeration enumeration = m_listeners.elements();
			enumeration.hasMoreElements(); )
		{
			AccProcessListener listener =
				(AccProcessListener)enumeration.nextElement();
			
			// Every listener is asked, even after one declines, so each one sees the request.
			if ( false == listener.timeSyncNeeded( this ) )
				ret = false;
		}
		
		return ret;
		
	}
	
	
	protected boolean m_isEmpty = false;

	protected AccEnvOptions m_env;
	protected Runtime m_runtime;
	protected String[] m_cmdLine;
	
	protected String m_accurevBin;
	protected BufferedInputStream input;
	protected BufferedOutputStream output;
	protected BufferedInputStream error;
	protected Process m_process;
	protected Vector m_listeners = new Vector();
	protected AccHandlerBase m_parseHandler;
}
