/*
 * Callback that takes a workspace array, for listeners registered on a session.
 */
package core;

public interface AccSessionListener
{
	void workspacesChanged(AccWorkspace[] workspaces);
}
