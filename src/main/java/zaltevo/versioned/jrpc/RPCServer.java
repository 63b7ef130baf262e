package zaltevo.versioned.jrpc;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * RPCServer<BR>
 *
 * The server side of ONC RPC version 2 (RFC 5531) with AUTH_NONE. The
 * subclass answers each procedure in processCall; this class decodes the
 * calls and encodes every reply, for UDP and for any other transport that
 * hands it a message.
 */
public abstract class RPCServer
{
    /**
     * No UDP payload exceeds 65,535 bytes, so a call received into this buffer is never cut short.
     */
    private static final int MAX_DATAGRAM = 65536;

    private int m_Program;
    private int m_Version;

/**
 * RPCServer constructor
 *
 * @param prog RPC program number
 * @param vers RPC program version
 */
    public RPCServer(int prog, int vers)
    {
        m_Program = prog;
        m_Version = vers;
    }

/**
 * Answers one procedure.
 *
 * @param proc The procedure number to be processed
 * @param xdrI The XDR data input stream holding the arguments
 * @return XDRType the result, or null when the procedure is not available
 * @exception RPCError the call can not be answered
 */
    public abstract XDRType processCall(int proc, XDRInputStream xdrI) throws RPCError;

/**
 * Serves calls on a UDP port from a daemon thread.
 *
 * @param port service port, 0 for any free port
 * @return int assigned service port
 * @exception IOException the port can not be opened
 */
    public int startUDP(int port) throws IOException
    {
        final DatagramSocket socket = new DatagramSocket(port);
        Thread thread = new Thread("RPCServer-UDP-" + socket.getLocalPort())
        {
            public void run()
            {
                // One buffer serves every datagram; each call is copied out at its received
                // length, because the packet length, not the buffer length, marks where the call
                // ends.
                byte[] buffer = new byte[MAX_DATAGRAM];
                while (true)
                {
                    try
                    {
                        // A fresh packet each time restores the full buffer length; a reused
                        // packet would keep the shorter length of the previous datagram and cut
                        // the next one.
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        byte[] call = new byte[packet.getLength()];
                        System.arraycopy(buffer, 0, call, 0, call.length);
                        XDRMessageIOV reply = processMessage(new XDRMessageIOV(call));
                        // Null means the message was not a call, and nothing is sent back.
                        if (reply != null)
                            socket.send(new DatagramPacket(reply.getData(), reply.getLength(),
                                                           packet.getSocketAddress()));
                    }
                    catch (IOException e)
                    {
                        // An I/O failure on one datagram is logged and the loop goes on to the
                        // next.
                        Trace.printStackTrace(49, e);
                    }
                }
            }
        };
        // Daemon, so the open socket does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        // With port 0 the system picks the port, and this returned port is the one clients must
        // use.
        return socket.getLocalPort();
    }

/**
 * Answers one encoded call with its encoded reply.
 *
 * @param call the call message
 * @return XDRMessageIOV the reply, or null when the message is not a call
 */
    public XDRMessageIOV processMessage(XDRMessageIOV call)
    {
        XDRInputStream in = new XDRInputStream(call);
        XDROutputStream out = new XDROutputStream();
        int xid;
        int proc;
        try
        {
            xid = in.getInt();
            // A reply or any other non-call gets no answer at all.
            if (in.getInt() != RPCClientGeneric.CALL)
                return null;
            // The reply repeats the caller's xid so the client can match it to its call.
            out.putInt(xid);
            out.putInt(RPCClientGeneric.REPLY);
            // An RPC version mismatch is denied with the lowest and highest supported version,
            // both RPC_VERSION.
            if (in.getInt() != RPCClientGeneric.RPC_VERSION)
            {
                out.putInt(RPCClientGeneric.MSG_DENIED);
                out.putInt(RPCClientGeneric.RPC_MISMATCH);
                out.putInt(RPCClientGeneric.RPC_VERSION);
                out.putInt(RPCClientGeneric.RPC_VERSION);
                return out.getMessage();
            }
            int prog = in.getInt();
            int vers = in.getInt();
            proc = in.getInt();
            // Credential and verifier are read and dropped whatever their flavor; they must still
            // be consumed so that the arguments start where processCall reads.
            in.getInt();                // credential
            in.getVariableOpaque();
            in.getInt();                // verifier
            in.getVariableOpaque();

            // From here every reply is accepted, with an AUTH_NONE verifier of zero length,
            // followed by an accept status.
            out.putInt(RPCClientGeneric.MSG_ACCEPTED);
            out.putInt(RPCClientGeneric.AUTH_NONE);
            out.putInt(0);
            if (prog != m_Program)
            {
                out.putInt(RPCClientGeneric.PROG_UNAVAIL);
                return out.getMessage();
            }
            if (vers != m_Version)
            {
                // The lowest and highest supported versions are both m_Version, the only one
                // served.
                out.putInt(RPCClientGeneric.PROG_MISMATCH);
                out.putInt(m_Version);
                out.putInt(m_Version);
                return out.getMessage();
            }
        }
        catch (RPCError e)
        {
            // Any header that cannot be decoded, such as a short message, drops the message
            // without a reply.
            Trace.println(49, "RPCServer: dropping a message that is not an RPC call: " + e.getMessage());
            return null;
        }

        try
        {
            // The whole header has been read, so the stream stands at the first argument.
            XDRType result = processCall(proc, in);
            if (result == null)
            {
                // A null result from processCall becomes PROC_UNAVAIL.
                out.putInt(RPCClientGeneric.PROC_UNAVAIL);
            }
            else
            {
                out.putInt(RPCClientGeneric.SUCCESS);
                result.xdrEncode(out);
            }
            return out.getMessage();
        }
        catch (RPCError e)
        {
            Trace.println(49, "RPCServer: procedure " + proc + " failed: " + e.getMessage());
            // The reply in out may already hold a status and part of a result, so the error reply
            // is built anew from the call.
            return errorReply(call, RPCClientGeneric.SYSTEM_ERR);
        }
    }

/**
 * Builds an accepted reply with no result to an encoded call.
 *
 * @param call the call message
 * @param status the accept status, such as SYSTEM_ERR
 * @return XDRMessageIOV the reply
 */
    public static XDRMessageIOV errorReply(XDRMessageIOV call, int status)
    {
        byte[] data = call.getData();
        XDROutputStream out = new XDROutputStream();
        // The xid is the first 4 bytes of the call; a call of 1 to 3 bytes is copied and padded
        // with zeros to 4.
        out.putBytes(data, Math.min(4, data.length));
        out.putInt(RPCClientGeneric.REPLY);
        out.putInt(RPCClientGeneric.MSG_ACCEPTED);
        out.putInt(RPCClientGeneric.AUTH_NONE);
        // AUTH_NONE verifier with an empty body, then the accept status.
        out.putInt(0);
        out.putInt(status);
        return out.getMessage();
    }
}
