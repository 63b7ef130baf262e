/*
 * Checks that each line flushed through an EventLogOutputStream becomes one event, by pointing the
 * event command at a stub that appends type, source and message to a log.
 */
package zaltevo.logger.windows;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.junit.Test;

import zaltevo.shared.SystemLogger;

/**
 * Standard output and error as the launcher sets them on Windows, into stubs/eventcreate.
 */
public class EventLogOutputStreamTest
{
    @Test
    public void flushedTextBecomesAnEvent() throws Exception
    {
        File log = new File(System.getenv().getOrDefault("EVENTCREATE_LOG", "/tmp/eventcreate.log"));
        // Only what this test appends to the log is compared.
        long start = log.length();
        System.setProperty(WindowsEventLogger.COMMAND_PROPERTY, new File("stubs/eventcreate").getAbsolutePath());
        // Autoflush makes each println one flush, and so one event without its line ending.
        PrintStream err = new PrintStream(new EventLogOutputStream(SystemLogger.LOG_ERR), true);
        PrintStream out = new PrintStream(new EventLogOutputStream(SystemLogger.LOG_INFO), true);
        err.println("No storage array controllers were found.");
        err.println("SMagent stops.");
        out.println("SMagent is running.");
        // The log is read at once, so each event must be written before its flush returns.
        byte[] events = new byte[(int) (log.length() - start)];
        try (RandomAccessFile file = new RandomAccessFile(log, "r"))
        {
            file.seek(start);
            file.readFully(events);
        }
        assertEquals("ERROR\tSMagent\tNo storage array controllers were found.\n" +
                     "ERROR\tSMagent\tSMagent stops.\n" +
                     "INFORMATION\tSMagent\tSMagent is running.\n", new String(events));
    }
}
