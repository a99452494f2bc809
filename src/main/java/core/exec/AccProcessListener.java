package core.exec;

/**
 * <code>AccProcessListener</code> is a listener interface that can be used
 * to listen to the status of an executing ACCUREV process.
 *
 */
public interface AccProcessListener
{
	/**
	 * Called when a process starts
	 */
	public void processStarted(AccProcess proc);

	/** *
	 * Called when a process completes
	 */
	public void processCompleted(AccProcess proc);

	/**
	 * Called when a process detects that the local environment needs a time
	 * sync with the ACCUREV server.
	 * @return boolean Returns true to do the time sync, false to cancel
	 */
	public boolean timeSyncNeeded(AccProcess proc);
}
