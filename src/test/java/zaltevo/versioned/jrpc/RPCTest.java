/*
 * Starts one RPCServer on a free UDP port before the tests and calls it through UDPClient, which
 * sends each call to the loopback and returns the answering datagram. processCall reverses an
 * SAIdentifier for procedure 1. Each rejection is checked by the text of the RPCError that the
 * client throws. The other test feeds truncated or oversized data to XDRInputStream and
 * XDROutputStream.
 */
package zaltevo.versioned.jrpc;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.BeforeClass;
import org.junit.Test;
import zaltevo.versioned.symbol.SAIdentifier;

/**
 * XDRInputStream's errors and an RPC call between RPCClientGeneric and RPCServer over UDP.
 */
public class RPCTest
{
    private static final int PROG = 0x20000123;
    /**
     * Holds the port the server actually bound, and is static so that transact can reach it.
     */
    private static int m_Port;

    /** A UDP client: sends the call to the loopback and returns the datagram that answers. */
    static class UDPClient extends RPCClientGeneric
    {
        boolean m_OtherXid = false;

        UDPClient(int prog, int vers)
        {
            super(prog, vers);
        }

        public XDRMessageIOV transact(XDRMessageIOV sendMsg, int prog) throws IOException
        {
            // A fresh socket serves each call; the timeout makes a missing reply fail after five
            // seconds.
            try (DatagramSocket socket = new DatagramSocket())
            {
                socket.setSoTimeout(5000);
                socket.send(new DatagramPacket(sendMsg.getData(), sendMsg.getLength(),
                                               InetAddress.getLoopbackAddress(), m_Port));
                DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                socket.receive(packet);
                // Trimmed to the datagram's length so that no trailing zeros from the buffer reach
                // the decoder.
                byte[] reply = Arrays.copyOf(packet.getData(), packet.getLength());
                // Byte 3 is the low byte of the reply's first word, the xid, so the reply no
                // longer matches the call.
                if (m_OtherXid)
                    reply[3]++;
                return new XDRMessageIOV(reply);
            }
        }
    }

    @BeforeClass
    public static void startServer() throws IOException
    {
        // Port 0 lets the system choose a free port, which startUDP returns.
        m_Port = new RPCServer(PROG, 1)
        {
            // 1 answers the world wide name reversed, 2 reads an int it was not sent
            public XDRType processCall(int proc, XDRInputStream xdrI) throws RPCError
            {
                // Reading an int that was not sent makes decoding fail, which the client sees as
                // SYSTEM_ERR.
                if (proc == 2)
                    xdrI.getInt();
                // A null result for any other procedure is answered as PROC_UNAVAIL, as procedure
                // 9 shows; {1, 2, 3, 4, 5} comes back from procedure 1 as {5, 4, 3, 2, 1}.
                if (proc != 1)
                    return null;
                SAIdentifier id = new SAIdentifier();
                id.xdrDecode(xdrI);
                byte[] wwn = id.getWorldWideName();
                byte[] reversed = new byte[wwn.length];
                for (int i = 0; i < wwn.length; i++)
                    reversed[i] = wwn[wwn.length - 1 - i];
                return new SAIdentifier(reversed);
            }
        }.startUDP(0);
    }

    private static String callFails(UDPClient client, int proc)
    {
        // The RPCError's message names the reply status.
        RPCError e = assertThrows(RPCError.class, () -> client.call(proc, new XDRvoid(), new XDRvoid()));
        return e.getMessage();
    }

    @Test
    public void callAndReplies() throws Exception
    {
        SAIdentifier result = new SAIdentifier();
        new UDPClient(PROG, 1).call(1, new SAIdentifier(new byte[] {1, 2, 3, 4, 5}), result);
        assertArrayEquals(new byte[] {5, 4, 3, 2, 1}, result.getWorldWideName());

        assertTrue(callFails(new UDPClient(PROG, 1), 9).contains("PROC_UNAVAIL"));
        assertTrue(callFails(new UDPClient(PROG, 1), 2).contains("SYSTEM_ERR"));
        assertTrue(callFails(new UDPClient(PROG + 1, 1), 1).contains("PROG_UNAVAIL"));
        // PROG + 1 is not served, and version 3 lies outside the only version offered, so the
        // range 1 to 1 is reported.
        assertTrue(callFails(new UDPClient(PROG, 3), 1).contains("PROG_MISMATCH, versions 1 to 1"));
        UDPClient otherXid = new UDPClient(PROG, 1);
        otherXid.m_OtherXid = true;
        // With the xid altered, the error names the xid.
        assertTrue(callFails(otherXid, 9).contains("xid"));
    }

    @Test
    public void readingPastTheEndIsAnRPCError() throws RPCError
    {
        // Each buffer's length word is cut short or claims more than follows: three bytes cannot
        // hold the word, 5 declares five bytes but only four follow, 0x7fffffff declares far more,
        // and 0xffffffff is negative as an int.
        String[] messages = {"000000", "0000000501020304", "7fffffff", "ffffffff"};
        for (String hex : messages)
        {
            XDRInputStream in = new XDRInputStream(new XDRMessageIOV(HexFormat.of().parseHex(hex)));
            assertThrows(hex, RPCError.class, () -> in.getVariableOpaque());
        }
        XDRInputStream in = new XDRInputStream(new XDRMessageIOV(new byte[8]));
        // getLong consumes all eight bytes, so the getInt that follows has nothing left to read.
        in.getLong();
        assertThrows(RPCError.class, () -> in.getInt());
        // Writing a 3-byte array as an 8-byte fixed opaque is also refused with an RPCError.
        assertThrows(RPCError.class, () -> new XDROutputStream().putFixedOpaque(new byte[3], 8));
    }
}
