/*
 * Checks that UNIXSyslog sends each non-empty line of a message as its own UDP datagram, prefixed
 * with priority and tag and ended by a NUL, and that it refuses a null address.
 */
package zaltevo.logger.unix;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import zaltevo.shared.SystemLogger;

public class UNIXSyslogTest
{
    @Test
    public void sendsOneDatagramPerLine() throws Exception
    {
        // The test listens where the logger sends, and the timeout turns a missing datagram into a
        // failure instead of a hang.
        try (DatagramSocket syslog = new DatagramSocket(514, InetAddress.getLoopbackAddress()))
        {
            syslog.setSoTimeout(10000);
            UNIXSyslog logger = new UNIXSyslog(InetAddress.getLoopbackAddress(), UNIXSyslog.LOG_DAEMON, "SMagent", false);
            // The blank line yields no datagram, so three calls give four datagrams.
            logger.log("first line\n\nsecond line\n", SystemLogger.LOG_WARNING);
            logger.log("third line", SystemLogger.LOG_ERR);
            String wide = "\u20ac".repeat(100);     // three bytes each in UTF-8
            logger.log(wide, SystemLogger.LOG_ERR);
            logger.closeSyslog();
            // The bracketed number is facility times eight plus severity, so the warning and error
            // lines differ by one.
            String[] expected = { "<28>SMagent: first line\0", "<28>SMagent: second line\0", "<27>SMagent: third line\0",
                                  "<27>SMagent: " + wide + "\0" };
            for (String line : expected)
            {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                syslog.receive(packet);
                assertEquals(new String(line.getBytes()), new String(packet.getData(), 0, packet.getLength()));
            }
        }
    }

    @Test
    public void refusesNullAddress()
    {
        UNIXSyslogException e = assertThrows(UNIXSyslogException.class,
                                             () -> new UNIXSyslog(null, UNIXSyslog.LOG_DAEMON, "SMagent", false));
        assertEquals("No address was given for the system log.", e.getMessage());
    }
}
