package zaltevo.logger.windows;

import zaltevo.logger.LoggerResource;
import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;

import java.io.IOException;

/**
 * WindowsEventLogger writes messages to the Windows application event log by
 * running Windows' eventcreate command. The system property
 * zaltevo.eventcreate may name another command to run in its place.
 */
public class WindowsEventLogger implements SystemLogger
{
    /**
     * The system property that names the command to run.
     */
    public static final String COMMAND_PROPERTY = "zaltevo.eventcreate";

    /**
     * Writes the message to the event log: levels up to LOG_ERR are errors,
     * LOG_WARNING a warning, and the rest information.
     *
     * @param  message Message to be logged.
     * @param  level Log level this message will be logged at.
     */
    public synchronized void log(String message, int level)
    {
        // Messages that are empty or only whitespace write no event.
        String text = message.trim();
        if (text.length() == 0)
            return;

        // Levels 0 to 3 (LOG_EMERG to LOG_ERR) are errors, 4 a warning; 5 to 7 and any
        // out-of-range value are information.
        String type = (level <= LOG_ERR) ? "ERROR" : (level == LOG_WARNING) ? "WARNING" : "INFORMATION";
        // Each array element is passed as one argument, so the message text needs no quoting of
        // its own.
        String[] command = { System.getProperty(COMMAND_PROPERTY, "eventcreate"),
                             "/T", type, "/ID", "1", "/L", "APPLICATION",
                             "/SO", LoggerResource.getString("EVENT_SOURCE"), "/D", text };
        try
        {
            // The command's output and errors are merged and discarded, so a full pipe can not
            // hold up waitFor.
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // With the method synchronized, one command runs at a time and events are written in
            // call order.
            int status = process.waitFor();
            if (status != 0)
                Trace.println(79, "WindowsEventLogger: " + command[0] + " exited with status " + status);
        }
        catch (IOException e)
        {
            Trace.printStackTrace(79, e);
        }
        catch (InterruptedException e)
        {
            Trace.printStackTrace(79, e);
        }
    }
}
