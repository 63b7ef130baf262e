/*
 * Holds one trace component's id, short tag and display name, fixed at construction; Trace puts
 * the tag into each line header, while toString and compareTo use the name.
 */
package zaltevo.trace;

import java.io.Serializable;

public class TraceComponent
	implements Serializable
{
	//	Private attributes
	private int m_ComponentID = 0;
	private String m_ComponentTag = null;
	private String m_ComponentName = null;

	//	Constructor
	protected TraceComponent( int componentID,
							  String componentTag,
							  String componentName )
	{
		m_ComponentID = componentID;
		m_ComponentTag = componentTag;
		m_ComponentName = componentName;
	}

	//	Public methods
	public int getComponentID()
	{
		return m_ComponentID;
	}

	public String getComponentTag()
	{
		return m_ComponentTag;
	}

	public String getComponentName()
	{
		return m_ComponentName;
	}

	public String toString()
	{
		return m_ComponentName;
	}

	/**
	 * Orders by name alone, so two components with equal names compare as 0 whatever their ids.
	 */
	public int compareTo( TraceComponent that )
	{
		return m_ComponentName.compareTo( that.getComponentName() );
	}
}
