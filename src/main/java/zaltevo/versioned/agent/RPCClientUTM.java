package zaltevo.versioned.agent;

import zaltevo.versioned.jrpc.RPCClientGeneric;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.symbol.ProcedureTimeout;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This is the device layer of the RPC that connects to a UTM device and
 * which is used in the case that a UTM device exists on the client node.
 */


public class RPCClientUTM extends RPCClientGeneric
{
    /**
     * Set to null by close.
     */
    private UTMDevice m_UTMDevice = null;
    // UTM transaction timeout
    private int       m_Timeout = ProcedureTimeout.DEFAULT_TIMEOUT;

/** 
 * Opens the UTM device for the given descriptor.<p>
 * @param theUTMDeviceDescriptor The UTM device descriptor.
 * @param prog RPC program number
 * @param vers RPC program version
 */
    public RPCClientUTM(UTMDeviceDescriptor theUTMDeviceDescriptor, int prog, int vers) throws RPCError, IOException
    {
        super(prog, vers);
//
//      Open the UTM device.
//
        m_UTMDevice = new UTMDevice(theUTMDeviceDescriptor);
    }
    /**
     * Closes the device if close was never called. The null check skips devices that close already
     * released.
     */
    protected void finalize() throws Throwable
    {
       if (m_UTMDevice != null)
           m_UTMDevice.close();
    }

/**
 * Set the timeout value for the UTM device.
 * <dl>
 *
 * @param timeout The specified time out. 
 * @exception IOException
 */
    public void setTimeout(int timeout) throws IOException
    {
//
//      Set the UTM transaction timeout.
//
        m_Timeout = timeout;

    }

    /**
     * Closes the RPC connection to the client/server. 
     */
    public void close()
    {
        m_UTMDevice.close();
        m_UTMDevice = null;
    }

    /**
     * Returns the RPC client IP address.
     *
     * @return InetAddress the incoming message address
     */
    public InetAddress getLocalAddress()
    {
        //
        //     use the local host address; if it can not be
        //     found, fall back to 0.0.0.0
        //
        InetAddress localAddress = null;
        try
        {
            localAddress = InetAddress.getLocalHost();

        }
        catch(UnknownHostException e)
        {
            try
            {
                // Falls back to the wildcard address. If that lookup also fails, null is returned.
                localAddress = InetAddress.getByName("0.0.0.0");
            }
            catch(UnknownHostException e2)
            {
            }
        }
        return localAddress;
    }

    /**
     * Transact with the destination using the UTM protocol.
     * <dl>
     *
     * @param sendMsg The XDR message
     * @param prog The RPC program number
     * @exception RPCError Thrown if an error is detected by the RPC layer
     * @exception IOException Thrown if an IO error is detected
     *
     * @return XDRMessageIOV The resultant message
     */
    public XDRMessageIOV transact(XDRMessageIOV sendMsg, int prog) throws RPCError, IOException
    {
        // prog is not used here, because the device was fixed at construction. Each transaction
        // uses the most recently set timeout.
        return (m_UTMDevice.doUTMTransaction(sendMsg, m_Timeout));
    }

    /**
     * Returns the RPC client destination IP address. This currently returns null.
     *
     * @return InetAddress the destination address
     */
    public InetAddress getDestinationIP()
    {
        return null;
    }
}
