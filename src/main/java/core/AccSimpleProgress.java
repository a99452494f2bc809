/*
 * Progress callback: reports objects, asks whether to continue, and signals failure or success.
 */
package core;

public interface AccSimpleProgress
{
	void objectProcessed(Object obj);
	boolean keepRunning();
	void fail(String message);
	void success();
}
