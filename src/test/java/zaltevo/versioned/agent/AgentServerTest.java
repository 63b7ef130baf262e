package zaltevo.versioned.agent;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;

/**
 * SMagent run as its users run it, on the stand-in array, with a SYMbol client over loopback.
 */
public class AgentServerTest
{
    static final int PROGRAM = 1398361410;
    private Process m_Agent;

    /** A SYMbol client: RPC over TCP with record marking. */
    static class TCPClient extends RPCClientGeneric
    {
        Socket m_Socket;

        TCPClient() throws IOException
        {
            super(PROGRAM, 1);
            // One connection serves the client's whole life, so a bind made on it holds for the
            // calls that follow.
            m_Socket = new Socket(InetAddress.getLoopbackAddress(), 2463);
        }

        public XDRMessageIOV transact(XDRMessageIOV sendMsg, int prog) throws IOException
        {
            DataOutputStream out = new DataOutputStream(m_Socket.getOutputStream());
            // Record marking: the top bit flags the last fragment and the low 31 bits give its
            // length, so a 40-byte call is preceded by 0x80000028.
            out.writeInt(0x80000000 | sendMsg.getLength());
            out.write(sendMsg.getData());
            DataInputStream in = new DataInputStream(m_Socket.getInputStream());
            // The reply is read as a single fragment; masking off the top bit leaves its length,
            // so 0x80000018 means 24 bytes.
            byte[] reply = new byte[in.readInt() & 0x7fffffff];
            in.readFully(reply);
            return new XDRMessageIOV(reply);
        }
    }

    static Process start(String config, String... args) throws IOException
    {
        File file = File.createTempFile("array", ".properties");
        Files.write(file.toPath(), config.getBytes());
        String[] command = new String[6 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "-Dzaltevo.agent.library=standin.StandInArray";
        command[4] = "-Dstandin.config=" + file;
        command[5] = "zaltevo.versioned.agent.AgentServer";
        System.arraycopy(args, 0, command, 6, args.length);
        // Merging error output into standard output lets waitFor see messages from either stream.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    static String waitFor(Process process, String text) throws IOException
    {
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder seen = new StringBuilder();
        // Stops at the first line that contains text, which is consumed but not returned, or at
        // end of stream; a marker that never appears reads all the output.
        for (String line; (line = out.readLine()) != null && !line.contains(text); )
            seen.append(line).append('\n');
        return seen.toString();
    }

    @After
    public void stop()
    {
        // Killing the agent after each test frees port 2463 for the next one.
        if (m_Agent != null)
            m_Agent.destroyForcibly();
    }

    @Test
    public void servesDiscoverBindAndForwardsCallsToTheController() throws Exception
    {
        File trace = File.createTempFile("agent", ".trc");
        // Controller A of one array is seen over two UTM paths, controller B over one
        m_Agent = start("array.1.label=Payroll\narray.1.wwn=600a0b8000112233\narray.1.firmware=0612\narray.1.utm=31\n" +
                        "disks=/dev/sda /dev/sdb /dev/sdc\ndisk./dev/sda=1,A,31\ndisk./dev/sdb=1,A,31\ndisk./dev/sdc=1,B,31\n",
                        "-f", trace.getPath());
        // Blocks until the agent reports that it is running, before any connection is tried.
        waitFor(m_Agent, "SMagent is running.");

        TCPClient client = new TCPClient();
        DiscoveryResponse response = new DiscoveryResponse();
        client.call(1, new XDRvoid(), response);
        assertTrue(response.getResponseFromAgent());
        assertEquals(2, response.getControllers().length);
        // The agent identifies itself by the local host's address bytes.
        assertArrayEquals(InetAddress.getLocalHost().getAddress(), response.getAgentId());

        // Unbound, a controller's procedure gets an error reply and the connection stays usable
        try
        {
            client.call(0, new XDRvoid(), new XDRvoid());
            fail("an unbound call was answered");
        }
        catch (RPCError e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("SYSTEM_ERR"));
        }
        // The bind procedure takes the first reported controller's own id together with its
        // array's id.
        ControllerDescriptor controllerA = new ControllerDescriptor(response.getControllers()[0].getThisController(),
                                                                    response.getControllers()[0].getSaId());
        client.call(SYMbolAgent.BIND_PROCEDURE, controllerA, new XDRvoid());
        // Once bound, procedure 0 reaches the controller and succeeds.
        client.call(0, new XDRvoid(), new XDRvoid());
        try
        {
            client.call(7, new XDRvoid(), new XDRvoid());
            fail("the controller answered a procedure it does not have");
        }
        catch (RPCError e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("PROC_UNAVAIL"));
        }
        client.m_Socket.close();

        // The discovery ping on UDP
        DatagramSocket udp = new DatagramSocket();
        udp.setSoTimeout(5000);
        byte[] ping = {0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 2, 0x53, 0x59, 0x4d, 0x42, 0, 0, 0, 1, 0, 0, 0, 0,
                       0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        udp.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), 2463));
        DatagramPacket reply = new DatagramPacket(new byte[64], 64);
        udp.receive(reply);
        // These fields fill six four-byte words, with the verifier taking two (flavor and length)
        // and no result data.
        assertEquals(24, reply.getLength());        // xid, REPLY, MSG_ACCEPTED, AUTH_NONE verifier, SUCCESS
        // This byte must match the 9 that the ping begins with.
        assertEquals(9, reply.getData()[3]);
        assertEquals(0, reply.getData()[23]);

        // -f traced the RPC and UTM traffic: both paths to controller A were mapped by the bind
        String traced = new String(Files.readAllBytes(trace.toPath()));
        assertTrue(traced.contains("RPC: UTMDevice: writing"));
        assertTrue(traced.contains("Found 2 UTMDeviceDescriptor(s)"));
    }

    @Test(timeout = 60000)
    public void stopClosesTheSymbolPortAndTheConnection() throws Exception
    {
        // The launcher's stop in this JVM: m_STOP set, then a connection. Discovery's UDP port is held here.
        System.setProperty(UTMDevice.LIBRARY_PROPERTY, "standin.StandInArray");
        System.setProperty("standin.config", DeviceIdentifierTest.config(DeviceIdentifierTest.ARRAYS).getPath());
        try (DatagramSocket discovery = new DatagramSocket(2463))
        {
            Thread agent = new Thread(new AgentServer(new String[0]));
            // m_STOP is static and is set before the thread starts.
            AgentServer.m_STOP = true;
            agent.start();
            Socket client = null;
            // Retries every 100 ms until the agent listens; the test's 60-second timeout bounds
            // the loop.
            while (client == null)
                try { client = new Socket(InetAddress.getLoopbackAddress(), 2463); }
                catch (ConnectException e) { Thread.sleep(100); }
            agent.join();
            client.setSoTimeout(5000);
            // read returns -1 only at end of stream, so the agent closed this connection; the
            // 5-second timeout fails a connection left open.
            assertEquals(-1, client.getInputStream().read());
            // Binding 2463 again succeeds only if the agent released its listening socket.
            new ServerSocket(2463).close();
        }
        finally
        {
            // Reset even on failure, so that later agents in this JVM keep running.
            AgentServer.m_STOP = false;
        }
    }

    @Test
    public void exitsWithoutControllers() throws Exception
    {
        // The one disk has an empty mapping, so no controller is found.
        m_Agent = start("disks=/dev/sda\ndisk./dev/sda=\n");
        // No line matches, so this reads all the output until the agent closes it.
        String output = waitFor(m_Agent, "never printed");
        assertTrue(m_Agent.waitFor(20, TimeUnit.SECONDS));
        assertEquals(254, m_Agent.exitValue());
        assertTrue(output, output.contains("No storage array controllers were found"));
    }
}
