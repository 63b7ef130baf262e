package zaltevo.versioned.jrpc;

/**
 * XDRMessageIOV<BR>
 *
 * Carries one encoded message: the bytes of an RPC call or reply.
 */
public class XDRMessageIOV
{
    /**
     * The array is held as given, not copied, and getData hands out that same array.
     */
    private byte[] m_Data = null;

/**
 * XDRMessageIOV constructor
 *
 * @param data the encoded message
 */
    public XDRMessageIOV(byte[] data)
    {
        m_Data = data;
    }

/**
 * @return byte[] the encoded message
 */
    public byte[] getData()
    {
        return m_Data;
    }

/**
 * @return int the length of the encoded message in bytes
 */
    public int getLength()
    {
        return m_Data.length;
    }
}
