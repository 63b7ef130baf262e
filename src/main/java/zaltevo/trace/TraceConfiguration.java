/*
 * Carries one set of trace settings (global switch, per-component flags, output file) to and from
 * Trace; the constructor copies the flag array, so setComponentTracing never changes the caller's
 * array.
 */
package zaltevo.trace;

import java.io.Serializable;

public class TraceConfiguration
	implements Serializable
{
	//	Attributes
	private boolean m_GlobalTracing = true;
	private boolean[] m_ComponentTracing = null;
	private String m_TraceFile = null;

	protected TraceConfiguration( boolean globalTracing,
								  boolean[] componentTracing,
								  String traceFile )
	{
		m_GlobalTracing = globalTracing;
		m_ComponentTracing = new boolean[ componentTracing.length ];

		for( int i = 0; i < componentTracing.length; i++ )
			m_ComponentTracing[i] = componentTracing[i];

		m_TraceFile = traceFile;
	}

	public boolean getGlobalTracing()
	{
		return m_GlobalTracing;
	}

	public void setGlobalTracing( boolean value )
	{
		m_GlobalTracing = value;
	}

	/**
	 * Returns the held array itself; Trace.setTraceConfiguration reads as many entries as it has
	 * components, so this array must be at least that long.
	 */
	public boolean[] getComponentTracing()
	{
		return m_ComponentTracing;
	}

	public void setComponentTracing( int componentID, boolean value )
		throws java.lang.IllegalArgumentException
	{
		// An id outside 0..length-1 throws IllegalArgumentException, which Trace.enableComponents
		// passes on to its caller.
		if( componentID < m_ComponentTracing.length &&
			componentID >= 0 )
			m_ComponentTracing[componentID] = value;
		else
			throw new java.lang.IllegalArgumentException();
	}

	public String getTraceFile()
	{
		return m_TraceFile;
	}

	public void setTraceFile( String traceFile )
	{
		m_TraceFile = traceFile;
	}
}
