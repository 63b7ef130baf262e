package zaltevo.launcher;

import zaltevo.logger.unix.UNIXSyslog;
import zaltevo.logger.unix.UNIXSyslogException;
import zaltevo.logger.windows.EventLogOutputStream;
import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;
import zaltevo.versioned.agent.AgentServer;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Launcher<BR>
 *
 * Starts SMagent as a service: sets the system logger of this OS, runs the
 * agent, and when the service stops, stops the agent through AgentServer.m_STOP.
 */
public class Launcher implements Runnable
{
    /**
     * How long the shutdown waits for the agent to return, in milliseconds.
     */
    private static final int STOP_WAIT = 10000;

    /**
     * The UNIX system log, or null when there is none to close.
     */
    private static UNIXSyslog m_Syslog = null;

    /**
     * The thread that runs the agent.
     */
    private Thread m_AgentThread;

/**
 * Entry point of the SMagent service <BR>
 *
 * On Windows standard output and error go to the event log; elsewhere the
 * agent's errors go to the syslog daemon of this machine. The arguments are
 * the agent's.
 *
 * @param args command line arguments
 */
    public static void main( String args[] )
    {
        // Every Windows release reports an os.name that starts with "Windows"; all other systems
        // send the agent's errors to syslog.
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            // The true turns on auto-flush, so each println reaches the event log at once instead
            // of waiting in the stream's buffer.
            System.setOut(new PrintStream(new EventLogOutputStream(SystemLogger.LOG_INFO), true));
            System.setErr(new PrintStream(new EventLogOutputStream(SystemLogger.LOG_ERR), true));
        }
        else
        {
            try
            {
                m_Syslog = new UNIXSyslog(InetAddress.getLoopbackAddress(), UNIXSyslog.LOG_DAEMON,
                                          LauncherResource.getString("SERVICE_NAME"), false);
                AgentServer.setLogger(m_Syslog);
            }
            catch (UNIXSyslogException e)
            {
                // A syslog that can not be opened does not stop the agent: the error goes to
                // standard error and m_Syslog stays null, so the hook has nothing to close.
                System.err.println(LauncherResource.getString("SYSLOG_NOT_STARTED") + e.getMessage());
            }
        }
        // Thread.currentThread() is the thread that then runs AgentServer.main, so the hook joins
        // the agent itself; registering first covers a stop at any point of the run.
        Runtime.getRuntime().addShutdownHook(new Thread(new Launcher(Thread.currentThread())));
        AgentServer.main(args);
    }

/**
 * @param agentThread the thread that runs the agent
 */
    public Launcher( Thread agentThread )
    {
        m_AgentThread = agentThread;
    }

/**
 * The shutdown hook <BR>
 *
 * Sets m_STOP and connects to the SYMbol port so that the agent's accept()
 * returns, waits for the agent to return, then closes the system log.
 */
    public void run()
    {
        // The flag must be set before the connection, so the agent sees it when accept() returns.
        AgentServer.m_STOP = true;
        try
        {
/*
 *          A refused connection means the agent is not serving: nothing to wait for.
 */
            new Socket(InetAddress.getLoopbackAddress(), 2463).close();
            // Waits at most STOP_WAIT (10 s); after that the log is closed even if the agent is
            // still running.
            m_AgentThread.join(STOP_WAIT);
        }
        catch (Exception e)
        {
            // A failed connect or wait is only traced; the log below is closed either way.
            Trace.printStackTrace(2, e);
        }
        if (m_Syslog != null)
            m_Syslog.closeSyslog();
    }
}
