package zaltevo.versioned.jrpc;

import java.io.UnsupportedEncodingException;

/**
 * XDRInputStream<BR>
 *
 * Reads XDR data (RFC 4506) from one encoded message. Reading past its
 * end is an RPCError.
 */
public class XDRInputStream
{
    /**
     * This is the message's own array, not a copy.
     */
    private byte[] m_Buffer = null;
    private int    m_Position = 0;

/**
 * XDRInputStream constructor
 *
 * @param message the encoded message to read
 */
    public XDRInputStream(XDRMessageIOV message)
    {
        m_Buffer = message.getData();
    }

/**
 * @return int the number of bytes read so far
 */
    public int getPosition()
    {
        return m_Position;
    }

    public int getInt() throws RPCError
    {
        need(4);
        // Big-endian; the & 0xff keeps each byte's sign from spreading into the higher bits.
        int value = ((m_Buffer[m_Position] & 0xff) << 24) |
                    ((m_Buffer[m_Position + 1] & 0xff) << 16) |
                    ((m_Buffer[m_Position + 2] & 0xff) << 8) |
                    (m_Buffer[m_Position + 3] & 0xff);
        m_Position += 4;
        return value;
    }

    public long getLong() throws RPCError
    {
        long high = getInt();
        // The low word is masked so that its sign does not overwrite the high half: words 1 and
        // 0xFFFFFFFF give 0x1FFFFFFFF.
        return (high << 32) | (getInt() & 0xffffffffL);
    }

    public boolean getBoolean() throws RPCError
    {
        return getInt() != 0;
    }

    public String getString() throws RPCError
    {
        try
        {
            return new String(getVariableOpaque(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RPCError("XDR string can not be decoded: " + e.getMessage());
        }
    }

/**
 * Reads opaque data of a fixed length.
 */
    public byte[] getFixedOpaque(int length) throws RPCError
    {
        if (length < 0)
            throw new RPCError("XDR opaque length " + length + " is negative");
        // The padding counts too: a 5-byte opaque needs 8 bytes. The arithmetic is long, so a
        // length near Integer.MAX_VALUE cannot wrap negative and pass.
        need((length + 3L) & ~3L);
        byte[] value = new byte[length];
        System.arraycopy(m_Buffer, m_Position, value, 0, length);
        // The position steps over the zero padding as well.
        m_Position += (length + 3) & ~3;
        return value;
    }

/**
 * Reads opaque data written as a length and its bytes.
 */
    public byte[] getVariableOpaque() throws RPCError
    {
        return getFixedOpaque(getInt());
    }

/**
 * Skips the given number of bytes, such as the fields of a newer
 * version of a structure that this version does not know.
 */
    public void skip(int count) throws RPCError
    {
        // A negative count means the fields read ran past the structure's length word.
        if (count < 0)
            throw new RPCError("XDR structure overran its length by " + -count + " bytes");
        need(count);
        m_Position += count;
    }

    private void need(long count) throws RPCError
    {
        // Compared against the bytes left, so no sum can overflow.
        if (count > m_Buffer.length - m_Position)
            throw new RPCError("XDR message ends at byte " + m_Buffer.length + ", " + count +
                               " more bytes were expected at byte " + m_Position);
    }
}
