package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCServer;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ProcedureTimeout;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * SYMbolAgent<BR>
 *
 * Serves one SYMbol client connection: RPC over TCP with record marking.
 * Discover (procedure 1) is answered by the agent itself. A bind call ties the
 * connection to a controller; every other call on a bound connection goes
 * unchanged to that controller through its UTM devices, and the controller's
 * reply comes back unchanged.
 */
public class SYMbolAgent extends RPCServer implements Runnable, SYMbolAPIConstants
{
    // The agent's own procedure that binds a connection to a controller
    public  static final int BIND_PROCEDURE = 65536;

    /**
     * Record marking: the high bit of the 4-byte marker flags the last fragment and the low 31
     * bits hold its length; 0x80000064 is a last fragment of 100 bytes.
     */
    private static final int LAST_FRAGMENT = 0x80000000;

    private Socket                m_Socket = null;
    private AgentServer           m_AgentServer = null;
    private ProcedureTimeout      m_ProcedureTimeout = null;
    /**
     * Null until a bind succeeds; while it is null every call is answered by the agent itself.
     */
    private UTMDeviceDescriptor[] m_Paths = null;
    private int                   m_CurrentPath = 0;
    private RPCClientUTM          m_Client = null;

/**
 * SYMbolAgent constructor
 *
 * @param socket the client connection
 * @param server the agent that holds the discovery response and the controller paths
 * @param timeouts the timeout of each procedure
 */
    public SYMbolAgent(Socket socket, AgentServer server, ProcedureTimeout timeouts)
    {
        super(SYMBOL_PROGRAM, SYMBOL_VERSION);
        m_Socket = socket;
        m_AgentServer = server;
        m_ProcedureTimeout = timeouts;
    }

/**
 * Answers the client's calls until it closes the connection.
 */
    public void run()
    {
        try
        {
            DataInputStream in = new DataInputStream(m_Socket.getInputStream());
            DataOutputStream out = new DataOutputStream(m_Socket.getOutputStream());
            while (true)
            {
                XDRMessageIOV reply = processRecord(readRecord(in));
                if (reply != null)
                {
                    // Each reply goes out as one fragment: a 28-byte reply is preceded by the
                    // marker 0x8000001C.
                    out.writeInt(LAST_FRAGMENT | reply.getLength());
                    out.write(reply.getData());
                    out.flush();
                }
            }
        }
        catch (EOFException e)
        {
            // An EOFException from readInt means the client closed between records, which is the
            // normal end of a connection.
            Trace.println(2, "SYMbolAgent: client " + m_Socket.getInetAddress() + " closed the connection");
        }
        catch (IOException e)
        {
            Trace.printStackTrace(2, e);
        }
        finally
        {
            // The controller client of this connection is closed before the socket, on every way
            // out of the loop.
            closeClient();
            try
            {
                m_Socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }

/**
 * Answers one call: locally when it is the agent's own or the connection is
 * not bound, else by forwarding it to the bound controller.
 *
 * @param call the call message
 * @return XDRMessageIOV the reply, or null when the message is not a call
 */
    XDRMessageIOV processRecord(XDRMessageIOV call)
    {
        int proc;
        try
        {
            XDRInputStream header = new XDRInputStream(call);
            // An RPC call starts with xid, message type, RPC version, program and version, so the
            // procedure number is the sixth int.
            for (int i = 0; i < 5; i++)
                header.getInt();
            proc = header.getInt();
        }
        catch (RPCError e)
        {
            // A message too short to hold a procedure number gets no reply, and the connection
            // stays open.
            Trace.println(49, "SYMbolAgent: dropping a message that is not an RPC call");
            return null;
        }
        Trace.println(49, "SYMbolAgent: call of procedure " + proc);
        // Discover and bind are always answered here, even on a bound connection, so a client can
        // rebind to another controller.
        if (m_Paths == null || proc == 1 || proc == BIND_PROCEDURE)
            return processMessage(call);
        return forward(call, proc);
    }

/**
 * Answers the agent's own procedures.
 */
    public XDRType processCall(int proc, XDRInputStream xdrI) throws RPCError
    {
        switch (proc)
        {
            case 1:
                return m_AgentServer.getDiscoveryResponse();
            case BIND_PROCEDURE:
                ControllerDescriptor controller = new ControllerDescriptor();
                controller.xdrDecode(xdrI);
                UTMDeviceDescriptor[] paths = m_AgentServer.getUTMDeviceDescriptors(controller);
                // An unknown controller leaves any earlier binding as it was.
                if (paths.length == 0)
                    throw new RPCError("the agent has no path to the controller");
                // The client of the earlier binding is dropped before switching, and the new
                // binding starts at its first path.
                closeClient();
                m_Paths = paths;
                m_CurrentPath = 0;
                return new XDRvoid();
            default:
                // On an unbound connection, only Discover and bind are served.
                throw new RPCError("procedure " + proc + " called before the connection is bound to a controller");
        }
    }

/**
 * Sends a call unchanged to the bound controller, trying its next path on an
 * I/O error, and returns the controller's reply unchanged.
 */
    private XDRMessageIOV forward(XDRMessageIOV call, int proc)
    {
        // Each path is tried at most once per call, starting at the current one: with 3 paths and
        // current path 2, the order is 2, 0, 1.
        for (int tried = 0; tried < m_Paths.length; tried++)
        {
            try
            {
                // The client is kept across calls and only made anew after a failure or a rebind.
                if (m_Client == null)
                    m_Client = new RPCClientUTM(m_Paths[m_CurrentPath], SYMBOL_PROGRAM, SYMBOL_VERSION);
                // The timeout is chosen per procedure, before every call.
                m_Client.setTimeout(m_ProcedureTimeout.getProcTimeout(proc));
                return m_Client.transact(call, SYMBOL_PROGRAM);
            }
            catch (IOException e)
            {
                Trace.println(2, "SYMbolAgent: path " + m_Paths[m_CurrentPath] + " failed: " + e.getMessage());
            }
            catch (RPCError e)
            {
                Trace.println(2, "SYMbolAgent: path " + m_Paths[m_CurrentPath] + " failed: " + e.getMessage());
            }
            closeClient();
            // After a success the path stays current, so the next call starts on the path that
            // last worked.
            m_CurrentPath = (m_CurrentPath + 1) % m_Paths.length;
        }
        // When every path has failed, the client gets an error reply with SYSTEM_ERR instead of
        // the connection being dropped.
        return errorReply(call, RPCClientGeneric.SYSTEM_ERR);
    }

    private void closeClient()
    {
        if (m_Client != null)
            m_Client.close();
        m_Client = null;
    }

/**
 * Reads one record: the fragments of a message up to the last one.
 */
    private static XDRMessageIOV readRecord(DataInputStream in) throws IOException
    {
        // The record grows by one copy per fragment; a record sent as a single fragment is copied
        // once.
        byte[] record = new byte[0];
        int marker;
        do
        {
            marker = in.readInt();
            // 0x80000010 gives a 16-byte fragment that is the last one.
            int length = marker & ~LAST_FRAGMENT;
            byte[] bigger = new byte[record.length + length];
            System.arraycopy(record, 0, bigger, 0, record.length);
            // If the stream ends in the middle of a fragment, readFully throws EOFException and
            // the connection ends.
            in.readFully(bigger, record.length, length);
            record = bigger;
        }
        while ((marker & LAST_FRAGMENT) == 0);
        return new XDRMessageIOV(record);
    }
}
