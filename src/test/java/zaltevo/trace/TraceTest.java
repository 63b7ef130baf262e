/*
 * Writes through Trace to a temporary file with component 2 enabled, and compares the file's
 * lines, with their headers stripped, against what printf, printBuffer and a print group must
 * produce. It also checks that an unopenable trace file turns tracing off. tearDown disables all
 * tracing.
 */
package zaltevo.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Trace's printf formats, buffer dumps and groups, written to a trace file. */
public class TraceTest
{
	@Rule public TemporaryFolder m_Folder = new TemporaryFolder ();
	File m_File;

	@Before public void setUp () throws Exception
	{
		m_File = m_Folder.newFile ("trace.log");
		Trace.getTrace ().enableComponents (new int[] { 2 }, m_File.getPath ());
	}

	@After public void tearDown ()
	{
		Trace.getTrace ().disableAll ();
	}

	/** The file's lines, each without its timestamp, thread and tag header. */
	static List<String> lines (File file) throws Exception
	{
		List<String> out = new ArrayList<String> ();
		for (String line : Files.readAllLines (file.toPath ()))
			out.add (line.contains (" AGT: ") ? line.substring (line.indexOf (" AGT: ") + 6) : line);
		return out;
	}

	@Test public void printfFormatsNumbersHexBytesAndStrings () throws Exception
	{
		// Width pads with spaces and the 0 flag pads with zeros after the sign, so -42 in %05d is
		// -0042, with the sign taking one of the five places.
		Trace.printf (2, "[%5d][%05d][%05d][%d]", 42, -42, 7, -3);
		Trace.printf (2, "[%x][%X][%08x]", 0xbeef, 0xbeef, 255);
		// %r prints each byte as two lowercase hex digits joined by dots, and %R does the same in
		// upper case.
		Trace.printf (2, "[%r][%R]", new byte[] { 0x12, 0, (byte) 0xab, 0x7f },
			new byte[] { (byte) 0xcd, 0x01 });
		// %s pads on the right, so ab at width six is ab followed by four spaces; component 3
		// below is not enabled, so its line must not appear.
		Trace.printf (2, "[%6s][%s]", "ab", "cd");
		Trace.printf (3, "component not traced %d", 1);
		assertEquals ("(0)", Trace.bytesToString (new byte[0]));
		assertEquals (Arrays.asList ("[   42][-0042][00007][-3]",
			"[beef][BEEF][000000ff]", "[12.00.ab.7f][CD.01]", "[ab    ][cd]"), lines (m_File));
	}

	@Test public void traceFileThatCanNotBeOpenedTurnsTracingOff () throws Exception
	{
		TraceConfiguration config = Trace.getTrace ().getCurrentSettings ();
		config.setTraceFile (m_Folder.getRoot ().getPath ());	// a folder
		assertThrows (IOException.class, () -> Trace.getTrace ().setTraceConfiguration (config));
		Trace.println (2, "not traced");
		// After the failed open, isTracing reports component 2 as off.
		assertFalse (Trace.isTracing (2));
	}

	@Test public void printBufferDumpsHexAndAscii () throws Exception
	{
		// Bytes 8 to 11 become 0, 0x80, 0x7f and a space, to show which bytes the ASCII column
		// prints as dots.
		byte[] buffer = "ABCDEFGH....xyz!0123".getBytes ("US-ASCII");
		buffer[8] = 0;
		buffer[9] = (byte) 0x80;
		buffer[10] = 0x7f;
		buffer[11] = ' ';
		Trace.printBuffer (2, "title", buffer);
		// Each row holds a four-digit hex offset, sixteen bytes with a dash after the eighth, and
		// their ASCII form; the four-byte last row is padded so that its text lines up.
		assertEquals (Arrays.asList ("title",
			"0000: 41 42 43 44 45 46 47 48-00 80 7f 20 78 79 7a 21  ABCDEFGH... xyz!",
			"0010: 30 31 32 33                                      0123"), lines (m_File));
	}

	@Test public void groupHoldsOtherThreadsUntilItEndsEvenWhenInterrupted () throws Exception
	{
		boolean[] interrupted = new boolean[1];
		Trace.startGroup (2);
		// Between startGroup and endGroup this println waits, so its line lands after the whole
		// group.
		Thread other = new Thread (() -> {
			Trace.println (2, "other thread");
			interrupted[0] = Thread.currentThread ().isInterrupted (); });
		other.start ();
		other.interrupt ();
		Trace.print (2, "first part, ");
		Thread.sleep (300);
		Trace.println (2, "second part");
		Trace.endGroup (2);
		other.join (5000);
		assertEquals (Arrays.asList ("first part, second part", "other thread"), lines (m_File));
		// The wait leaves the other thread's interrupt status set.
		assertTrue (interrupted[0]);
	}
}
