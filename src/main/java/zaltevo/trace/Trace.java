package zaltevo.trace;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Performs tracing functions.
 *  
 * This class is written using the singleton pattern to have a single Trace
 * object that handles tracing throughout a jvm session.
 *
 */
public class Trace implements TraceConstants
{
	//	Miscellaneous constants
	private static final int	BYTES_PER_LINE		= 16;
	private static final char	BYTE_SEPARATOR		= '.';
	private static final long	MAX_WAIT_MS			= 5000L;			//	5 seconds

	//	Digit lookup tables for converting numeric values to Hex.
	private static final char[]	m_UpperDigitTable	= { '0', '1', '2', '3',
														'4', '5', '6', '7', '8',
														'9', 'A', 'B', 'C', 'D',
														'E', 'F' };
	private static final char[]	m_LowerDigitTable	= { '0', '1', '2', '3',
														'4', '5', '6', '7', '8',
														'9', 'a', 'b', 'c', 'd',
														'e', 'f' };
	//	Private statics
	private static Trace		m_Trace				= null;

	//	Private attributes
	private volatile boolean	m_GlobalTracing		= false;
	/**
	 * One flag per entry in TRACE_COMPONENTS, indexed by component id.
	 */
	private boolean[]			m_ComponentTracing	= null;
	private String				m_TraceFile			= "";
	private PrintWriter			m_Output			= null;
	private FileOutputStream	m_OutFile			= null;
	/**
	 * True when the last output ended a line. formatHeader adds the header only then.
	 */
	private boolean				m_BeginNewLine		= true;
	private SimpleDateFormat	m_SimpleDateFormat	= null;

	//	Set via setLock, cleared via clearLock.
	private Thread				m_TransactionThread	= null;

	/**
	 * Constructs the singleton Trace object.
	 *  
	 */
	private Trace()
	{
		m_GlobalTracing = false;

		m_ComponentTracing = new boolean[TRACE_COMPONENTS.length];

		for ( int i = 0; i < m_ComponentTracing.length; ++i )
			m_ComponentTracing[i] = false;

		m_TraceFile = "";
		m_TransactionThread = null;
		m_SimpleDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
	}

	/**
	 * Retrieves the singleton Trace object.
	 */
	public static synchronized Trace getTrace()
	{
		// Created under the class lock, so concurrent first calls share one instance.
		if ( null == m_Trace )
			m_Trace = new Trace();

		return m_Trace;
	}

	/**
	 * finalize This routine is overriden to close the output file when the
	 * singleton object is destroyed.
	 * 
	 */
	public void finalize()
	{
		try
		{
			closeOutput();
		}
		catch ( IOException exc )
		{
		}
	}

	/**
	 * isTracing Returns whether or not tracing is on for a given component.
	 * 
	 * @param componentId
	 *            The id of the component to check.
	 */
	public static boolean isTracing( int componentId )
	{
		return getTrace().isTracingOn( componentId );
	}

	/**
	 * print Print input parameter string to tracing destination if tracing is
	 * enabled for given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param output
	 *            The string to print.
	 */
	public static void print( int componentId, String output )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.printToOutput( trace.formatHeader( componentId ) + output );
		}
	}

	/**
	 * println Print input parameter string to tracing destination if tracing is
	 * enabled for given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param output
	 *            The string to print.
	 */
	public static void println( int componentId, String output )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.printlnToOutput( trace.formatHeader( componentId ) + output );
		}
	}

	/**
	 * println Print empty line to tracing destination if tracing is enabled for
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 */
	public static void println( int componentId )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.printlnToOutput( trace.formatHeader( componentId ) );
		}
	}

	/**
	 * printBuffer Print a buffer to tracing destination if tracing is enabled
	 * for given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param title
	 *            The title to print ahead of bytes.
	 * @param buffer
	 *            The byte array to print.
	 */
	public static void printBuffer( int componentId, String title,
			byte[] buffer )
	{
		// buffer must not be null. Its length serves as the end index below.
		printBuffer( componentId, title, buffer, 0, buffer.length );
	}

	/**
	 * printBuffer Print a buffer to tracing destination if tracing is enabled
	 * for given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param title
	 *            The title to print ahead of bytes.
	 * @param buffer
	 *            The byte array to print.
	 * @param offset
	 *            The index of the first byte to print.
	 * @param length
	 *            The index at which printing stops.
	 */
	public static void printBuffer( int componentId, String title, byte[] buffer,
			int offset, int length )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.printlnToOutput( trace.formatHeader( componentId ) + title );
			// The title and the dump are separate locked calls, so another thread can write
			// between them unless a group is held.
			trace.printBufferToOutput( buffer, offset, length );
		}
	}

	/**
	 * Builds "(length)" then hex bytes joined by '.', e.g. {1, -1} gives "(2)01.ff". An empty
	 * array gives "(0)".
	 */
	public static String bytesToString( byte[] buffer )
	{
		StringBuffer output = new StringBuffer();
		int index = 0;

		output.append( '(' );
		output.append( buffer.length );
		output.append( ')' );

		for ( index = 0; index < buffer.length - 1; ++index )
		{
			output.append( toHex( buffer[index], 2 ) );
			output.append( BYTE_SEPARATOR );
		}

		// Guard needed because on an empty array the loop never runs and index 0 would be out of
		// range.
		if ( buffer.length > 0 )
			output.append( toHex( buffer[index], 2 ) );

		return output.toString();
	}

	/**
	 * printStackTrace Print a stack trace of an exception to trace destination
	 * if tracing is enabled for given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param exception
	 *            The exception to print.
	 */
	public static void printStackTrace( int componentId, Throwable exception )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.printlnToOutput( trace.formatHeader( componentId ) );
			trace.printStackTraceToOutput( exception );
		}
	}

	/**
	 * startGroup Start the output lock for the current component.
	 * 
	 * @param componentId
	 *            The id of the component to lock.
	 */
	public static void startGroup( int componentId )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			// The lock is taken only for a traced component. endGroup clears it only if the
			// component is still traced; otherwise the lock lasts until the timeout.
			trace.setLock();
		}
	}

	/**
	 * endGroup Clear the output lock for the current component.
	 * 
	 * @param componentId
	 *            The id of the component to unlock.
	 */
	public static void endGroup( int componentId )
	{
		Trace trace = getTrace();

		if ( trace.isTracingOn( componentId ) )
		{
			trace.clearLock();
		}
	}

	/**
	 * printf Format and print a single parameter if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg
	 *            The parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg )
	{
		Object arguments[] = new Object[1];

		arguments[0] = arg;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print two parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2 )
	{
		Object arguments[] = new Object[2];

		arguments[0] = arg1;
		arguments[1] = arg2;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print three parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3 )
	{
		Object arguments[] = new Object[3];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print four parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4 )
	{
		Object arguments[] = new Object[4];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print five parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 * @param arg5
	 *            The fifth parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5 )
	{
		Object arguments[] = new Object[5];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		arguments[4] = arg5;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print six parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 * @param arg5
	 *            The fifth parameter to format.
	 * @param arg6
	 *            The sixth parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5, Object arg6 )
	{
		Object arguments[] = new Object[6];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		arguments[4] = arg5;
		arguments[5] = arg6;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print seven parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 * @param arg5
	 *            The fifth parameter to format.
	 * @param arg6
	 *            The sixth parameter to format.
	 * @param arg7
	 *            The seventh parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5, Object arg6,
			Object arg7 )
	{
		Object arguments[] = new Object[7];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		arguments[4] = arg5;
		arguments[5] = arg6;
		arguments[6] = arg7;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print eight parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 * @param arg5
	 *            The fifth parameter to format.
	 * @param arg6
	 *            The sixth parameter to format.
	 * @param arg7
	 *            The seventh parameter to format.
	 * @param arg8
	 *            The eighth parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5, Object arg6,
			Object arg7, Object arg8 )
	{
		Object arguments[] = new Object[8];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		arguments[4] = arg5;
		arguments[5] = arg6;
		arguments[6] = arg7;
		arguments[7] = arg8;
		vprintf( componentId, format, arguments );
	}

	/**
	 * printf Format and print nine parameters if tracing is enabled for the
	 * given component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arg1
	 *            The first parameter to format.
	 * @param arg2
	 *            The second parameter to format.
	 * @param arg3
	 *            The third parameter to format.
	 * @param arg4
	 *            The fourth parameter to format.
	 * @param arg5
	 *            The fifth parameter to format.
	 * @param arg6
	 *            The sixth parameter to format.
	 * @param arg7
	 *            The seventh parameter to format.
	 * @param arg8
	 *            The eighth parameter to format.
	 * @param arg9
	 *            The ninth parameter to format.
	 */
	public static void printf( int componentId, String format, Object arg1,
			Object arg2, Object arg3, Object arg4, Object arg5, Object arg6,
			Object arg7, Object arg8, Object arg9 )
	{
		Object arguments[] = new Object[9];

		arguments[0] = arg1;
		arguments[1] = arg2;
		arguments[2] = arg3;
		arguments[3] = arg4;
		arguments[4] = arg5;
		arguments[5] = arg6;
		arguments[6] = arg7;
		arguments[7] = arg8;
		arguments[8] = arg9;
		vprintf( componentId, format, arguments );
	}

	/**
	 * vprintf Format and print parameters if tracing is enabled for the given
	 * component.
	 * 
	 * @param componentId
	 *            The id of the component printing.
	 * @param format
	 *            The format string.
	 * @param arguments
	 *            An array of parameters to format.
	 */
	public static void vprintf( int componentId, String format,
			Object[] arguments )
	{
		Trace trace = getTrace();

		// Formatting runs only when tracing is on, so disabled components cost a lookup and a flag
		// check.
		if ( trace.isTracingOn( componentId ) )
			trace.printlnToOutput( trace.formatHeader( componentId ) +
					FormatString( format, arguments ) );
	}

	/**
	 * getCurrentSettings Returns current settings as struct.
	 */
	public TraceConfiguration getCurrentSettings()
	{
		// The configuration copies the flag array, so edits to the result take effect only when
		// passed to setTraceConfiguration.
		return new TraceConfiguration( m_GlobalTracing, m_ComponentTracing, m_TraceFile );
	}

	/**
	 * setTraceConfiguration : Sets trace settings from input struct.
	 * 
	 * @param configuration
	 *            The data struct containing the new settings.
	 * @throws java.io.IOException
	 */
	public synchronized void setTraceConfiguration(
			TraceConfiguration configuration )
			throws java.io.IOException
	{
		// Waits for any open group to end, so output is not switched in the middle of another
		// thread's grouped lines.
		waitLock();

		if ( configuration.getGlobalTracing() )
		{
			//	First, check to see if the current output file can be used.
			if ( !m_GlobalTracing )
			{
				// Tracing was off, so no stream is open. An empty path means the console.
				m_TraceFile = configuration.getTraceFile();
				openFile();
			}
			else
			{
				// Same file with tracing already on keeps the open stream as it is.
				if ( !configuration.getTraceFile().equals( m_TraceFile ) )
				{
					//	Off until the new file is open: no output to write to.
					m_GlobalTracing = false;
					closeOutput();
					m_TraceFile = configuration.getTraceFile();
					openFile();
				}
			}
			// Set only after openFile returns. If the open throws, tracing stays off and the
			// component flags below are not copied.
			m_GlobalTracing = true;
		}
		else
		{
			if ( m_GlobalTracing )
			{
				m_GlobalTracing = false;
				closeOutput();
			}
		}

		//	Copy the component flags
		boolean[] components = configuration.getComponentTracing();

		// Copies by this table's length, so the configuration's array must be at least as long.
		for ( int i = 0; i < m_ComponentTracing.length; ++i )
			m_ComponentTracing[i] = components[i];
	}

	/**
	 * enableComponents : Turns tracing on and enables the components listed in
	 * the input array, in addition to those already enabled. An empty array
	 * enables all components.
	 * 
	 * @param componentIds
	 *            The array of component ids.
	 * @param traceFile
	 *            The trace file to use, or null to keep the current one.
	 * @throws java.io.IOException
	 */
	public void enableComponents( int[] componentIds, String traceFile )
			throws java.io.IOException
	{
		// Starts from the current state, so components already enabled stay on.
		TraceConfiguration config = new TraceConfiguration( m_GlobalTracing,
				m_ComponentTracing, m_TraceFile );

		config.setGlobalTracing( true );

		if ( traceFile != null )
		{
			config.setTraceFile( traceFile );
		}

		// componentIds must not be null. An empty array enables every component.
		if ( componentIds.length == 0 )
		{
			// An enumeration is not given, which means enable all components.
			for ( int i = 0; i < m_ComponentTracing.length; i++ )
			{
				config.setComponentTracing( i, true );
			}
		}
		else
		{
			// A component enumeration was passed in.
			for ( int i = 0; i < componentIds.length; i++ )
			{
				// An id outside the component table throws IllegalArgumentException before
				// anything is applied.
				config.setComponentTracing( componentIds[i], true );
			}
		}
		setTraceConfiguration( config );
	}

	/**
	 * disableAll Disables all components and shuts off tracing.
	 */
	public void disableAll()
	{
		TraceConfiguration config = new TraceConfiguration( m_GlobalTracing,
				m_ComponentTracing, m_TraceFile );

		config.setGlobalTracing( false );

		for ( int i = 0; i < m_ComponentTracing.length; i++ )
		{
			config.setComponentTracing( i, false );
		}

		try
		{
			// The flag is cleared before closeOutput, so tracing is off even when closing the file
			// throws.
			setTraceConfiguration( config );
		}
		catch ( IOException exc )
		{
			//	no trace file
		}
	}

	/*--------------------------------------------------------------------------
	 *						Private and Helper Methods
	--------------------------------------------------------------------------*/

	/**
	 * isTracingOn Returns true if tracing is enabled for a given component.
	 * 
	 * @param componentId
	 *            The id of the component to check.
	 */
	private boolean isTracingOn( int componentId )
	{
		// The component id indexes the table directly, so an id outside
		// 0..TRACE_COMPONENTS.length-1 throws ArrayIndexOutOfBoundsException. Because of the
		// short-circuit, it throws only while global tracing is on.
		return m_GlobalTracing && m_ComponentTracing[componentId];
	}

	/**
	 * openFile Opens the trace output file and initializes an instance of a
	 * PrintWriter for it. The new log file is always opened for append.
	 * If, however, an empty string is configured as the trace file
	 * path, output is directed to the console.
	 *
	 * @throws java.io.FileNotFoundException (java.io.IOException)
	 */
	private synchronized void openFile()
			throws java.io.IOException
	{
		// The writer is flushed and dropped, not closed, so a console writer never closes
		// System.out. Only the file stream is closed.
		if ( m_Output != null )
		{
			m_Output.flush();
			m_Output = null;
		}

		if ( m_OutFile != null )
		{
			m_OutFile.close();
			m_OutFile = null;
		}

		if ( "".equals( m_TraceFile ) )
		{
			// Autoflush makes each println reach the console at once.
			m_Output = new PrintWriter( System.out, true );
		}
		else
		{
			// Opened for append, so earlier content in the file is kept.
			m_OutFile = new FileOutputStream( m_TraceFile, true );
			m_Output = new PrintWriter( m_OutFile, true );
		}
	}

	/**
	 * closeOutput Closes any output streams to the trace output file.
	 * 
	 * @throws java.io.IOException
	 */
	private synchronized void closeOutput()
			throws java.io.IOException
	{
		// Flush the writer before closing the file stream under it, or buffered text is lost.
		if ( m_Output != null )
		{
			m_Output.flush();
			m_Output = null;
		}

		if ( m_OutFile != null )
		{
			m_OutFile.close();
			m_OutFile = null;
		}
	}

	/**
	 * printlnToOutput Prints an output string followed by a newline.
	 * 
	 * @param line
	 *            The text to print.
	 */
	private synchronized void printlnToOutput( String line )
	{
		waitLock();
		if ( m_Output != null )			//	null once tracing is turned off
			m_Output.println( line );
		m_BeginNewLine = true;
	}

	/**
	 * printlnToOutput Prints an empty line.
	 *    
	 */
	private synchronized void printlnToOutput()
	{
		waitLock();
		if ( m_Output != null )
			m_Output.println();
		m_BeginNewLine = true;
	}

	/**
	 * printToOutput Prints an output string.
	 * 
	 * @param line
	 *            The text to print.
	 */
	private synchronized void printToOutput( String line )
	{
		waitLock();
		if ( m_Output != null )
			m_Output.print( line );
		// Leaves the line open: the next message gets an empty header and continues this line.
		m_BeginNewLine = false;
	}

	/**
	 * printStackTraceToOutput Prints an stack trace for the given exception.
	 * 
	 * @param exception
	 *            Throwable The exception to print.
	 */
	private synchronized void printStackTraceToOutput( Throwable exception )
	{
		waitLock();
		if ( m_Output != null )
		{
			exception.printStackTrace( m_Output );
			m_Output.flush();
		}
		m_BeginNewLine = true;
	}

	/**
	 * printBufferToOutput Prints a byte buffer memory layout into both HEX and
	 * ASCII readable notations. There are 16 bytes per line.
	 * 
	 * @param main
	 *            Byte array byte array pointer
	 * @param offset
	 *            Starting Offset for data extraction
	 * @param length
	 *            Index at which data extraction stops
	 */
	private synchronized void printBufferToOutput( byte[] main, int offset,
			int length )
	{
		StringBuffer hexBytes = new StringBuffer();
		StringBuffer asciiBytes = new StringBuffer();
		String prefix = null;
		int mainIndex;

		//	Convert bytes from offset up to length
		mainIndex = offset;

		// length is an end index, not a count: bytes 4..9 are offset 4, length 10.
		while ( mainIndex < length )
		{
			//	Output bytes 16 at a time
			hexBytes.setLength( 0 );
			asciiBytes.setLength( 0 );
			// The row prefix is the absolute array index in four hex digits, e.g. 496 gives
			// "01f0". Indexes above 0xffff keep only the last four digits.
			prefix = toHex( mainIndex, 4 );

			for ( int bytesOnLine = 0; bytesOnLine < BYTES_PER_LINE &&
					mainIndex < length; ++bytesOnLine, ++mainIndex )
			{
				//	Hex digits
				hexBytes.append( toHex( main[mainIndex], 2 ) );

				// After the eighth byte a '-' replaces the space, splitting the row into two
				// halves of eight.
				if ( 7 == bytesOnLine )
				{
					hexBytes.append( '-' );
				}
				else
				{
					hexBytes.append( ' ' );
				}

				// Bytes are signed, so 0x80-0xff are negative and print as '.'. Only 0x20..0x7e
				// print as themselves.
				if ( ( main[mainIndex] >= 0x20 ) &&
						( main[mainIndex] <= 0x7e ) )
				{
					//	Printable character set
					asciiBytes.append( ( char ) main[mainIndex] );
				}
				else
				{
					//	Unprintable
					asciiBytes.append( '.' );
				}
			}

			//  Pad hex bytes if necessary
			for ( int padder = hexBytes.length(); padder < ( 3 * BYTES_PER_LINE );
					++padder )
			{
				// Each byte takes 3 chars, so a short row pads to 48 to line up the ASCII column.
				// For example, 5 bytes take 15 chars plus 33 spaces.
				hexBytes.append( ' ' );
			}

			// Reenters the monitor this method already holds, so the whole dump stays together.
			printlnToOutput( prefix + ": " + hexBytes + " " + asciiBytes );
		}

		m_BeginNewLine = true;
	}

	/**
	 * toHex Converts a value to hex and returns a String representation.
	 * 
	 * @param hexByte
	 *            The value to convert.
	 * @param numChars
	 *            The number of hex chars to print.
	 */
	private static String toHex( int hexByte, int numChars )
	{
		StringBuffer outString = new StringBuffer();
		int pad = 0;
		int start = 0;

		// A negative int gives eight digits (byte -1 gives "ffffffff"). The loops left-pad short
		// values ("a" with 2 gives "0a") and keep the rightmost digits of long ones ("ffffffff"
		// with 2 gives "ff").
		String hexString = Integer.toHexString( hexByte );

		while ( ( outString.length() + hexString.length() ) < numChars )
			outString.append( '0' );

		if ( ( pad = hexString.length() ) > numChars )
			start = pad - numChars;

		while ( outString.length() < numChars )
			outString.append( hexString.charAt( start++ ) );

		return outString.toString();
	}

	/**
	 * formatHeader : Prints header information before every message.
	 * 
	 * @param componentId
	 *            The id of the component for header info.
	 */
	private synchronized String formatHeader( int componentId )
	{
		// Kept only when formatting throws ArrayIndexOutOfBoundsException.
		String timestamp = "UNKNOWN TIMESTAMP: ";

		// The header is added only at the start of a line.
		if ( m_BeginNewLine )
		{
			//	Format date
			try
			{
				// SimpleDateFormat keeps internal state. This method is synchronized on the
				// singleton, so calls never overlap.
				timestamp = m_SimpleDateFormat.format( new Date() );
			}
			catch ( java.lang.ArrayIndexOutOfBoundsException exc )
			{
				//	Do nothing. We already have an erroneous time stamp.
			}

			return timestamp + "(" +
					Thread.currentThread().getName() + ") " +
					TRACE_COMPONENTS[componentId].getComponentTag() +
					": ";
		}

		return "";
	}

	/**
	 * FormatString Returns a formatted string in a style similar to C's printf
	 * routine. This directly affects the output of the trace.
	 * 
	 * @param format
	 *            The format string
	 * @param args
	 *            Object[] arguments array
	 */
	private static StringBuffer FormatString( String format, Object[] args )
	{
		StringBuffer Line = new StringBuffer();
		int argIndex = 0;
		int stringLen = format.length();

		try
		{
			// Handles %[0 or .][width]letter. An unlisted letter, including a second '%', consumes
			// no argument and prints nothing.
			for ( int i = 0; i < stringLen; )
			{
				char c = format.charAt( i++ );

				if ( c != '%' )
				{
					Line.append( c );
					continue;
				}

				// A '%' at the very end throws StringIndexOutOfBoundsException, which is caught
				// below and ends the output there.
				c = format.charAt( i++ );
				boolean fillZero = false;

				// '.' is treated the same as '0': both request zero fill.
				if ( c == '0' || c == '.' )
				{
					fillZero = true;
					c = format.charAt( i++ );
				}

				int width = 0;

				while ( Character.isDigit( c ) )
				{
					width *= 10;
					width += Character.digit( c, 10 );
					// Digits build the width: "%08x" gives zero fill with width 8.
					c = format.charAt( i++ );
				}

				String string;

				switch ( c )
				{
					//	Signed decimal integer
				case 'd':
					string = Long.toString( ( ( Number ) args[argIndex++] ).longValue() );
					// With zero fill the sign goes first and counts toward the width: -5 with
					// "%04d" gives "-005".
					if ( fillZero && string.charAt( 0 ) == '-' && width > 0 )
					{
						Line.append( '-' );
						width--;
						string = string.substring( 1 );
					}
					for ( int n = string.length(); n < width; n++ )
					{
						Line.append( fillZero ? '0' : ' ' );
					}
					Line.append( string );
					break;

					//	A byte array in hex, bytes separated by dots
				case 'R':
				case 'r':
					byte[] bytes = ( byte[] ) args[argIndex++];
					for ( int n = 0; n < bytes.length; n++ )
					{
						if ( n > 0 )
						{
							Line.append( BYTE_SEPARATOR );
						}
						// Masked to 0..255, so -1 gives "ff" or "FF".
						Line.append( LongToHex( bytes[n] & 0xffL, 2, c == 'R' ) );
					}
					break;

					//	An unsigned number in hex
				case 'X':
				case 'x':
					// No sign is printed: -1 gives sixteen 'f' digits.
					string = LongToHex( ( ( Number ) args[argIndex++] ).longValue
							(), 0, c == 'X' );
					for ( int n = string.length(); n < width; n++ )
					{
						Line.append( fillZero ? '0' : ' ' );
					}
					Line.append( string );
					break;

					//	Any object, printed via toString() and padded on the right
				case 's':
				case 'c':
				case 'o':
				case 'b':
					// Padded on the right, unlike d and x. 'c', 'o' and 'b' behave the same as
					// 's'.
					string = args[argIndex++].toString();
					Line.append( string );
					for ( int n = string.length(); n < width; n++ )
					{
						Line.append( ' ' );
					}
					break;
				}
			}
		}
		catch ( StringIndexOutOfBoundsException exc )
		{
		}
		catch ( ClassCastException exc )
		{
		}
		catch ( ArrayIndexOutOfBoundsException exc )
		{
		}

		// A caught exception (format ended mid-spec, wrong argument type, too few arguments) stops
		// formatting. Whatever was built so far is returned.
		return Line;
	}

	/**
	 * LongToHex : Returns a hex string representation for input long value.
	 * @param value The long value to convert to hex.
	 * @param numDigits The minimum number of digits. 
	 * @param upperCase True for upper case, false for lower case.
	 */
	private static String LongToHex( long value, int numDigits,
			boolean upperCase )
	{
		StringBuffer out = new StringBuffer();

		char[] digits = ( upperCase ) ? m_UpperDigitTable : m_LowerDigitTable;

		if ( value != 0 )
		{
			// The unsigned shift ends negative values after 16 digits instead of looping on sign
			// bits.
			while ( value != 0 )
			{
				out.append( digits[ ( int ) ( value & 0x0f )] );
				value >>>= 4;
			}

			int currentLength = out.length();

			// Zeros are added before the reverse so they become leading: 0xa with 3 gives "00a".
			while ( currentLength++ < numDigits )
				out.append( '0' );

			out.reverse();
		}
		else
		{
			// Hex value is 0
			out.append( '0' );

			while ( out.length() < numDigits )
				out.append( '0' );
		}

		return out.toString();
	}

	private synchronized void setLock()
	{
		waitLock();
		// Taken only after waitLock returns, so an existing group owner is never overwritten.
		m_TransactionThread = Thread.currentThread();
	}

	/**
	 * waitLock Waits until no other thread holds the output lock. A lock that
	 * is not released within MAX_WAIT_MS is cleared.
	 */
	private synchronized void waitLock()
	{
		// The owning thread passes straight through, so it can keep writing between startGroup and
		// endGroup while other threads wait here.
		if ( Thread.currentThread() == m_TransactionThread )
			return;

		try
		{
			// A loop, not an if, because notifyAll wakes every waiter, and another thread may take
			// the lock before this one runs again.
			while ( m_TransactionThread != null )
			{
				Date then = new Date();
				wait( MAX_WAIT_MS );

				Date now = new Date();

				// A wake-up before the full wait only re-checks the loop. Waking after a full
				// MAX_WAIT_MS with the lock still held drops the lock. So a thread that never
				// calls endGroup holds up other threads for about 5 seconds per wait.
				if ( ( now.getTime() - then.getTime() ) >= MAX_WAIT_MS )
				{
					// Writes directly rather than through printlnToOutput, which would call
					// waitLock again from inside this loop.
					m_Output.println(
							"*** Trace lock timer elapsed - lock has been cleared. ***" );
					m_BeginNewLine = true;
					clearLock();
				}
			}
		}
		catch ( InterruptedException exc )
		{
			//	The lock is still held: wait on, then keep the interrupt for the caller.
			waitLock();
			Thread.currentThread().interrupt();
		}
	}

	private synchronized void clearLock()
	{
		// Wakes all waiters in waitLock, and each one re-checks the owner in its loop.
		m_TransactionThread = null;
		notifyAll();
	}
}
