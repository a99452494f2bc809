package core.exec;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stream reader will perform read operation in a separate thread removing locking risks and
 * allowing asyncronious read operations.  Lines read from the stream are printed to standard output.
 */

public class AccStreamReaderThread extends Thread
{
    /**
     * Creates a Thread to asynchronously grab data from a stream.
     *
     * @param stream read data from this stream
     */
    public AccStreamReaderThread( InputStream stream )
    {
        m_stream = stream;
        m_reader = new BufferedReader(new InputStreamReader( m_stream ));
        m_failed = false;
        m_inProgress = false;
    }

    /**
     * Receives data from a standard <code>InputStream</code>.  Performs operation on line by line basis
     * until the thread is shut down, then reads the remaining available lines.
     */
    public void run()
    {
        try {
            m_inProgress = true;
            String newLine = null;
            // Polls with ready() rather than blocking on readLine, so shutdown can stop the loop
            // even when no more data arrives; the cost is a busy loop relieved only by yield.
            while ( m_inProgress ) {
                if( m_reader.ready() ) {
                    newLine = m_reader.readLine();
                    synchronized( m_buffer ) {
                        m_buffer.add( newLine );
                    }
                    fireDataReady();
                }
                Thread.yield();
            }
            // After shutdown, drains lines already buffered in the stream so output written just
            // before the stop is not lost.
            while( m_reader.ready() ) {
                newLine = m_reader.readLine();
                synchronized( m_buffer ) {
                    m_buffer.add( newLine );
                }
            }
            // Printed once after the drain, since the drain loop itself does not print.
            fireDataReady();
        } catch( Exception ex ) {
            ex.printStackTrace( System.err );
            m_failed = true;
        }
    }

    /**
     * Allows caller to shutdown this thread.
     */
    public synchronized void shutdown()
    {
        m_inProgress = false;
    }

    /**
     * Retrieve the buffer data.
     *
     * @return buffered lines
     */
    public Vector getValue()
    {
        synchronized( m_buffer ) {
            // Returns the live buffer, not a copy; the lock covers only the return, so callers
            // reading it must synchronize on it themselves.
            return( m_buffer );
        }
    }

    /**
     * Allows caller to set threshold.
     *
     * @param threshold the threshold value
     */
    public void setThreshold( int threshold )
    {
        m_threshold = threshold;
    }

    private void fireDataReady()
    {
        synchronized( m_buffer ) {
            // print the buffered lines, then empty the buffer
            Enumeration enumeration = m_buffer.elements();
            Object data = null;
            while( enumeration.hasMoreElements() ) {
                data = enumeration.nextElement();
                // Skips both real nulls and lines whose text is the word null.
                if( data != null && !data.toString().equals("null") )
                    System.out.println( data );
            }
            // Lines are printed and then dropped, so getValue normally sees only lines added since
            // the last print.
            m_buffer.clear();
        }
    }

    InputStream     m_stream;
    Vector          m_buffer = new Vector();
    private boolean m_failed;
    private volatile boolean m_inProgress;
    private int     m_threshold = 0;
    private BufferedReader m_reader;
}
