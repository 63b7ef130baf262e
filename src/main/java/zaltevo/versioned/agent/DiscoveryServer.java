package zaltevo.versioned.agent;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.RPCServer;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

import java.io.IOException;

/**
 * This object is how the SYMbol agent returns discovery data to a client.
 */


public class DiscoveryServer extends RPCServer implements SYMbolAPIConstants
{
/**
 * Default constructor
 */
    public DiscoveryServer() throws RPCError, IOException
    {
        // Same program and version as those queried over UTM during discovery.
        super(SYMBOL_PROGRAM, SYMBOL_VERSION);
//
//      Serve discovery requests over UDP.
//
        startUDP(2463);
    }
/**
 * Starting a TCP server is not supported for discovery.
 * <dl>
 *
 * @param port service port
 *
 * @return int assigned service port
 * @exception IOException always thrown
 */
    public int startTCP(int port) throws IOException
    {
        throw(new IOException("TCP protocol not supported for discovery"));
    }

/**
 * Process discover call
 * <dl>
 *
 * @param proc The procedure number to be processed
 * @param xdrI The XDR data input stream
 *
 * @return XDRvoid The XDR output
 * @exception RPCError RPC error
 */
 
    public XDRType processCall(int proc, XDRInputStream xdrI) throws RPCError
    {
        XDRvoid result = null;
        // Only procedure 0 is answered, with an empty reply. Every other procedure number returns
        // null.
        switch (proc)
        {
//
//          Do the discover.
//
            case 0:
                result = new XDRvoid();
                break;
        }
        return result;
    }
}
