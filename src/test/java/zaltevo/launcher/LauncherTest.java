package zaltevo.launcher;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The launcher run as a service is run, on the stand-in array, with a syslog daemon on 127.0.0.1:514.
 */
public class LauncherTest
{
    private Process m_Launcher;
    private DatagramSocket m_Syslog;

    private Process start(String config, String... args) throws Exception
    {
        m_Syslog = new DatagramSocket(514, InetAddress.getLoopbackAddress());
        // A receive that waits longer than 20 seconds throws and fails the test.
        m_Syslog.setSoTimeout(20000);
        // Six fixed words: the java binary, the class path option and its value, the two
        // properties and the main class; args follow.
        String[] command = new String[6 + args.length];
        System.arraycopy(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
                                        System.getProperty("java.class.path"), "-Dzaltevo.agent.library=standin.StandInArray",
                                        "-Dstandin.config=" + config, "zaltevo.launcher.Launcher" }, 0, command, 0, 6);
        System.arraycopy(args, 0, command, 6, args.length);
        return m_Launcher = new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @After
    public void stop()
    {
        if (m_Launcher != null)
            m_Launcher.destroyForcibly();
        if (m_Syslog != null)
            m_Syslog.close();
    }

    @Test(timeout = 60000)
    public void errorsGoToSyslog() throws Exception
    {
        File noArrays = File.createTempFile("noarrays", ".properties");
        noArrays.deleteOnExit();
        start(noArrays.getPath());
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        m_Syslog.receive(packet);
        // The priority 27 is facility 3 times 8 plus severity 3, daemon and error in syslog; the
        // trailing spaces and null byte are matched exactly.
        assertEquals("<27>SMagent: No storage array controllers were found: SMagent stops.    \0",
                     new String(packet.getData(), 0, packet.getLength()));
        assertEquals(254, m_Launcher.waitFor());
    }

    @Test(timeout = 60000)
    public void stopsOnSigterm() throws Exception
    {
        start("stubs/example-array.properties", "-t");
        BufferedReader out = new BufferedReader(new InputStreamReader(m_Launcher.getInputStream()));
        String line;
        // readLine returns null at the end of output, so the loop also ends if the agent quits
        // first, which the assertion below catches.
        while ((line = out.readLine()) != null && !line.startsWith("SMagent is running."))
            ;
        assertNotNull("the agent did not run", line);
        m_Launcher.toHandle().destroy();    // SIGTERM, leaving the output to read
        assertTrue(m_Launcher.waitFor(20, TimeUnit.SECONDS));
        while ((line = out.readLine()) != null && !line.endsWith("Service STOPPED by launcher."))
            ;
        assertNotNull("the agent did not stop through m_STOP", line);
        // 143 is 128 plus 15, the signal number of SIGTERM.
        assertEquals(143, m_Launcher.exitValue());
    }
}
