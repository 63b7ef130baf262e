package zaltevo.versioned.jrpc;

import zaltevo.trace.Trace;

import java.io.IOException;
import java.util.Random;

/**
 * RPCClientGeneric<BR>
 *
 * The client side of ONC RPC version 2 (RFC 5531) with AUTH_NONE. It builds
 * the call, hands it to the transport of the subclass (transact), checks the
 * reply and decodes the result. Any other answer is an RPCError that says which.
 */
public abstract class RPCClientGeneric
{
    public static final int RPC_VERSION = 2;
    public static final int CALL = 0;
    public static final int REPLY = 1;
    public static final int MSG_ACCEPTED = 0;
    public static final int MSG_DENIED = 1;
    public static final int SUCCESS = 0;
    public static final int PROG_UNAVAIL = 1;
    public static final int PROG_MISMATCH = 2;
    public static final int PROC_UNAVAIL = 3;
    public static final int SYSTEM_ERR = 5;
    public static final int RPC_MISMATCH = 0;
    public static final int AUTH_NONE = 0;

    private static final String[] ACCEPT_STATUS = {"SUCCESS", "PROG_UNAVAIL", "PROG_MISMATCH",
                                                   "PROC_UNAVAIL", "GARBAGE_ARGS", "SYSTEM_ERR"};
    /**
     * The counter is shared by every client of the process and starts at a random value, so xids
     * repeat only after 2^32 calls.
     */
    private static int m_NextXid = new Random().nextInt();

    private int m_Program;
    private int m_Version;

/**
 * RPCClientGeneric constructor
 *
 * @param prog RPC program number
 * @param vers RPC program version
 */
    public RPCClientGeneric(int prog, int vers)
    {
        m_Program = prog;
        m_Version = vers;
    }

/**
 * Sends one encoded call to the server and returns its encoded reply.
 *
 * @param sendMsg The XDR message
 * @param prog The RPC program number
 * @return XDRMessageIOV The reply message
 */
    public abstract XDRMessageIOV transact(XDRMessageIOV sendMsg, int prog) throws RPCError, IOException;

/**
 * Calls a remote procedure.
 *
 * @param proc the procedure number
 * @param args the arguments, encoded into the call
 * @param result decoded from the reply
 * @exception RPCError the call was refused or the reply is not valid
 * @exception IOException the transport failed
 */
    public void call(int proc, XDRType args, XDRType result) throws RPCError, IOException
    {
        int xid;
        // The lock is on the class because the counter is static and shared across instances.
        synchronized (RPCClientGeneric.class)
        {
            xid = m_NextXid++;
        }
        XDROutputStream out = new XDROutputStream();
        out.putInt(xid);
        out.putInt(CALL);
        out.putInt(RPC_VERSION);
        out.putInt(m_Program);
        out.putInt(m_Version);
        out.putInt(proc);
        // An AUTH_NONE credential and verifier are each the flavour 0 followed by a body length of
        // 0.
        out.putInt(AUTH_NONE);      // credential
        out.putInt(0);
        out.putInt(AUTH_NONE);      // verifier
        out.putInt(0);
        args.xdrEncode(out);

        XDRMessageIOV request = out.getMessage();
        if (Trace.isTracing(49))
            Trace.printBuffer(49, "RPCClientGeneric: call " + proc + " of program " + m_Program, request.getData());
        XDRMessageIOV reply = transact(request, m_Program);
        if (Trace.isTracing(49))
            Trace.printBuffer(49, "RPCClientGeneric: reply to call " + proc, reply.getData());

        XDRInputStream in = new XDRInputStream(reply);
        int replyXid = in.getInt();
        // The reply must carry the call's xid, so a reply that belongs to another call is refused.
        if (replyXid != xid)
            throw new RPCError("RPC reply xid " + replyXid + " does not match call xid " + xid);
        if (in.getInt() != REPLY)
            throw new RPCError("RPC answer to xid " + xid + " is not a reply");
        // A denied reply gives RPC_MISMATCH with the lowest and highest supported versions, or
        // else an AUTH_ERROR code.
        if (in.getInt() == MSG_DENIED)
        {
            if (in.getInt() == RPC_MISMATCH)
                throw new RPCError("RPC call denied: RPC_MISMATCH, versions " + in.getInt() + " to " + in.getInt());
            throw new RPCError("RPC call denied: AUTH_ERROR " + in.getInt());
        }
        // In an accepted reply, the verifier's flavour and opaque body come before the status and
        // are skipped.
        in.getInt();                // verifier
        in.getVariableOpaque();
        int status = in.getInt();
        // PROG_MISMATCH carries the lowest and highest program versions the server supports.
        if (status == PROG_MISMATCH)
            throw new RPCError("RPC call failed: PROG_MISMATCH, versions " + in.getInt() + " to " + in.getInt());
        if (status != SUCCESS)
            throw new RPCError("RPC call failed: " +
                               (status > 0 && status < ACCEPT_STATUS.length ? ACCEPT_STATUS[status] : "status " + status));
        // The result is decoded only after a SUCCESS status.
        result.xdrDecode(in);
    }
}
