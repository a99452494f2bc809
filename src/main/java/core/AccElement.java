/*
 * Holds a named element with its status and owning workspace, and builds its full path by joining
 * the workspace root directory and the name, with forward slashes throughout.
 */
package core;

public class AccElement
{
	private String                m_name;
	private AccElementStatus 	  m_status;
	private AccWorkspace          m_workspace;

	public AccElement(String name, AccElementStatus status, AccWorkspace workspace)
	{
		m_name      = name;
		m_status    = status;
		m_workspace = workspace;
	}
	public AccElementStatus getStatus()
	{
		return m_status;
	}
	public String getName()
	{
		return m_name;
	}
	/**
	 * Replaces every backslash in place with a forward slash and leaves all other characters as
	 * they are.
	 */
	private void convertPath(StringBuffer origPath)
	{
		for (int i = 0; i < origPath.length(); i++)
		{
			if (origPath.charAt(i) == '\\')
			{
				origPath.setCharAt(i, '/');
			}
		}
	}
	public String getFullPath()
	{
		StringBuffer ret = new StringBuffer();
		AccWorkspace ws = getWorkspace();
		if (ws != null)
		{
			String rootDir = ws.getRootDir();
			ret.append(rootDir);
			// A separator is added only when the root lacks one. For example, root C:\ws and name
			// src\A.java give C:/ws/src/A.java, and with no workspace the result is just the
			// converted name.
			if (!rootDir.endsWith("\\") && !rootDir.endsWith("/"))
			{
				ret.append("/");
			}
		}
		ret.append(getName());
		convertPath(ret);
		return new String(ret);
	}
	public AccWorkspace getWorkspace()
	{
		return m_workspace;
	}
	public void setWorkspace(AccWorkspace ws)
	{
		m_workspace = ws;
	}
	public String toString()
	{
		String ret = null;
		ret = new StringBuffer().append("<AccElement")
								.append(" name = \"").append(m_name).append("\" ")
								.append("status = \"").append(m_status.getDesc()).append("\" ")
		                        .append("fullPath = \"").append(getFullPath()).append("\"")
								.append("/>").toString();
		return ret;
	}
}
