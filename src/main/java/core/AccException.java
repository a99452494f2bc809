/*
 * Checked exception for session failures, with or without a message.
 */
package core;

public class AccException extends Exception
{
	public AccException()
	{
	  super();
	}

	public AccException(String msg)
	{
		super(msg);
	}
}
