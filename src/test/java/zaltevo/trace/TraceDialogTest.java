/*
 * Drives TraceDialog against the Trace settings. Each test sets tracing through Trace, opens the
 * dialog, checks that its controls reflect those settings, changes them on the event thread, and
 * then checks what OK, Cancel or Escape left in Trace and in the trace file. Anything that may
 * open a modal window is queued with invokeLater, and waitFor polls for the result. tearDown
 * disposes every showing window and disables all tracing so that nothing reaches the next test.
 */
package zaltevo.trace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the TraceDialog as a user would; run under Xvfb. */
public class TraceDialogTest
{
	@Rule public TemporaryFolder m_Folder = new TemporaryFolder ();
	Trace m_Trace = Trace.getTrace ();

	@After public void tearDown () throws Exception
	{
		for (Window window : Window.getWindows ())
			if (window.isShowing ())
				edt (window::dispose);
		m_Trace.disableAll ();
	}

	static void edt (Runnable task) throws Exception
	{
		SwingUtilities.invokeAndWait (task);
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts, so a condition that never
	 * holds fails the test instead of hanging it.
	 */
	static void waitFor (BooleanSupplier condition) throws Exception
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean (); i++)
			Thread.sleep (50);
		assertTrue (condition.getAsBoolean ());
	}

	/** Opens a dialog the way another program does, without blocking the test. */
	static TraceDialog open () throws Exception
	{
		TraceDialog[] dialog = new TraceDialog[1];
		edt (() -> dialog[0] = new TraceDialog (null));
		// Queued rather than run with invokeAndWait, because setVisible(true) on a modal dialog
		// does not return until the dialog closes.
		SwingUtilities.invokeLater (() -> dialog[0].setVisible (true));
		waitFor (dialog[0]::isShowing);
		return dialog[0];
	}

	static void click (JButton button) throws Exception
	{
		SwingUtilities.invokeLater (button::doClick);	// may open a modal box
	}

	/** Closes the error box OK has opened and returns its message. */
	static String closeMessageBox () throws Exception
	{
		TraceMessageBox[] box = new TraceMessageBox[1];
		waitFor (() -> {
			// Scans every window until a showing TraceMessageBox appears; the array hands it out
			// of the lambda.
			for (Window window : Window.getWindows ())
				if (window instanceof TraceMessageBox && window.isShowing ())
					box[0] = (TraceMessageBox) window;
			return box[0] != null; });
		String message = box[0].m_Text.getText ();
		edt (box[0].m_OkButton::doClick);
		waitFor (() -> !box[0].isShowing ());
		return message;
	}

	static void select (TraceDialog dialog, String... names) throws Exception
	{
		List<String> wanted = Arrays.asList (names);
		// The indices come from m_SortedComponents, so they select the right rows only while its
		// order matches the list's; with no names the selection is cleared.
		edt (() -> dialog.m_ComponentList.setSelectedIndices (IntStream
			.range (0, dialog.m_SortedComponents.length)
			.filter (i -> wanted.contains (dialog.m_SortedComponents[i].getComponentName ()))
			.toArray ()));
	}

	static int[] tracedIds (TraceConfiguration config)
	{
		// Flags true at indices 2 and 79 give {2, 79}.
		return IntStream.range (0, config.getComponentTracing ().length)
			.filter (i -> config.getComponentTracing ()[i]).toArray ();
	}

	@Test public void okAppliesTracingToChosenComponentsInFile () throws Exception
	{
		// Component 47 is traced to an empty file name, which the dialog shows as Console, and
		// global tracing is then turned off so that Off is selected.
		m_Trace.enableComponents (new int[] { 47 }, "");
		TraceConfiguration before = m_Trace.getCurrentSettings ();
		before.setGlobalTracing (false);
		m_Trace.setTraceConfiguration (before);
		TraceDialog dialog = open ();
		assertTrue (dialog.m_RadioButtonOff.isSelected ());
		assertFalse (dialog.m_ComponentList.isEnabled ());
		assertEquals ("[Resource Loading]", dialog.m_ComponentList.getSelectedValuesList ().toString ());
		assertTrue (dialog.m_RadioButtonConsole.isSelected ());
		assertFalse (dialog.m_TextFieldFileName.isEnabled ());

		File file = new File (m_Folder.getRoot (), "dialog.trc");
		edt (dialog.m_RadioButtonOn::doClick);
		assertTrue (dialog.m_ComponentList.isEnabled ());
		// This replaces the earlier selection of 47, as the ids {2, 79} show after OK.
		select (dialog, "SYMbol Agent", "System Logging");
		edt (dialog.m_RadioButtonFile::doClick);
		assertTrue (dialog.m_TextFieldFileName.isEnabled ());
		edt (() -> dialog.m_TextFieldFileName.setText (file.getPath ()));
		click (dialog.m_ButtonOK);
		waitFor (() -> !dialog.isShowing ());

		TraceConfiguration after = m_Trace.getCurrentSettings ();
		assertTrue (after.getGlobalTracing ());
		assertEquals (file.getPath (), after.getTraceFile ());
		assertArrayEquals (new int[] { 2, 79 }, tracedIds (after));
		Trace.println (2, "agent line");
		// Only 2 and 79 are still selected, so their lines carry the tags AGT and LOG, and 47's
		// line must not reach the file.
		Trace.println (47, "resource line");
		Trace.println (79, "logging line");
		String text = new String (Files.readAllBytes (file.toPath ()));
		assertTrue (text, text.contains ("AGT: agent line") && text.contains ("LOG: logging line"));
		assertFalse (text, text.contains ("resource line"));
	}

	@Test public void okRefusesNoComponentOrNoFileNameAndCancelKeepsSettings () throws Exception
	{
		m_Trace.disableAll ();
		TraceDialog dialog = open ();
		edt (dialog.m_RadioButtonOn::doClick);
		select (dialog);
		click (dialog.m_ButtonOK);
		// The dialog stays open after each refusal, so nothing has been applied.
		assertEquals ("At least one component must have tracing selected.", closeMessageBox ());
		assertTrue (dialog.isShowing ());

		select (dialog, "SYMbol Agent");
		edt (dialog.m_RadioButtonFile::doClick);
		// An empty name with File chosen is refused even once a component is selected.
		edt (() -> dialog.m_TextFieldFileName.setText (""));
		click (dialog.m_ButtonOK);
		assertEquals ("Filename is not specified.", closeMessageBox ());
		assertTrue (dialog.isShowing ());

		click (dialog.m_ButtonCancel);
		waitFor (() -> !dialog.isShowing ());
		// Cancel keeps the state from disableAll, despite the choices made in the dialog.
		assertFalse (m_Trace.getCurrentSettings ().getGlobalTracing ());
		assertEquals (0, tracedIds (m_Trace.getCurrentSettings ()).length);
	}

	@Test public void titleAndModalityAsAsked () throws Exception
	{
		TraceDialog[] dialog = new TraceDialog[1];
		edt (() -> dialog[0] = new TraceDialog (null, "Tracing", false));
		assertEquals ("Tracing", dialog[0].getTitle ());
		assertFalse (dialog[0].isModal ());
		edt (dialog[0]::dispose);
	}

	@Test public void labelsRefreshWhileOpenAndEscapeKeepsSettings () throws Exception
	{
		File file = m_Folder.newFile ("kept.trc");
		// Tracing component 2 to an existing file makes the dialog open with On and File selected
		// and the path filled in.
		m_Trace.enableComponents (new int[] { 2 }, file.getPath ());
		TraceDialog dialog = open ();
		assertTrue (dialog.m_RadioButtonOn.isSelected () && dialog.m_RadioButtonFile.isSelected ());
		assertEquals (file.getPath (), dialog.m_TextFieldFileName.getText ());
		// The blanked memory label is refilled within five seconds, which shows that it is updated
		// while the dialog is open.
		edt (() -> dialog.m_FreeVMMemory.setText (""));
		waitFor (() -> dialog.m_FreeVMMemory.getText ().startsWith ("VM free memory: "));

		edt (dialog.m_RadioButtonOff::doClick);
		select (dialog, "System Logging");
		// Escape closes the dialog without applying Off or the new selection.
		edt (() -> SwingUtilities.processKeyBindings (new KeyEvent (dialog.m_ButtonOK,
			KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		waitFor (() -> !dialog.isShowing ());
		assertArrayEquals (new int[] { 2 }, tracedIds (m_Trace.getCurrentSettings ()));
		Trace.println (2, "still traced");
		assertTrue (new String (Files.readAllBytes (file.toPath ())).contains ("still traced"));
	}
}
