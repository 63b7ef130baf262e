package zaltevo.versioned.jrpc;

import java.io.UnsupportedEncodingException;

/**
 * XDROutputStream<BR>
 *
 * Writes XDR data (RFC 4506): every item takes a whole number of 4-byte
 * big-endian units, opaque data and strings are padded with zeros to 4.
 */
public class XDROutputStream
{
    /**
     * Starts at 256 bytes; ensure grows it as needed.
     */
    private byte[] m_Buffer = new byte[256];
    private int    m_Position = 0;

/**
 * @return int the number of bytes written so far
 */
    public int getPosition()
    {
        return m_Position;
    }

/**
 * @return XDRMessageIOV the bytes written so far
 */
    public XDRMessageIOV getMessage()
    {
        // A copy of exactly the bytes written, so later writes do not change a returned message.
        byte[] data = new byte[m_Position];
        System.arraycopy(m_Buffer, 0, data, 0, m_Position);
        return new XDRMessageIOV(data);
    }

    public void putInt(int value)
    {
        ensure(4);
        m_Buffer[m_Position++] = (byte) (value >>> 24);
        m_Buffer[m_Position++] = (byte) (value >>> 16);
        m_Buffer[m_Position++] = (byte) (value >>> 8);
        m_Buffer[m_Position++] = (byte) value;
    }

    public void putLong(long value)
    {
        // High word first, as XDR is big-endian.
        putInt((int) (value >>> 32));
        putInt((int) value);
    }

    public void putBoolean(boolean value)
    {
        putInt(value ? 1 : 0);
    }

/**
 * Writes a string as a length and its bytes; a null string is written as "".
 */
    public void putString(String value) throws RPCError
    {
        try
        {
            // A null string is passed on as null, which putVariableOpaque writes as length 0, the
            // same as "".
            putVariableOpaque(value == null ? null : value.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RPCError("XDR string can not be encoded: " + e.getMessage());
        }
    }

/**
 * Writes opaque data of a fixed length; a null array is written as zeros.
 *
 * @param value the data
 * @param length the fixed length
 */
    public void putFixedOpaque(byte[] value, int length) throws RPCError
    {
        // A null value is accepted at any length and written as zeros.
        if (value != null && value.length != length)
            throw new RPCError("XDR fixed opaque of " + value.length + " bytes where " + length + " are expected");
        putBytes(value, length);
    }

/**
 * Writes opaque data as a length and its bytes; a null array is written as length 0.
 */
    public void putVariableOpaque(byte[] value)
    {
        int length = (value == null) ? 0 : value.length;
        putInt(length);
        putBytes(value, length);
    }

/**
 * Writes raw bytes, padded with zeros to a multiple of 4.
 */
    public void putBytes(byte[] value, int length)
    {
        // A length of 5 takes 8 bytes. The padding is zero because the position only moves forward
        // over bytes never written, and grown buffers start zeroed.
        int padded = (length + 3) & ~3;
        ensure(padded);
        if (value != null)
            System.arraycopy(value, 0, m_Buffer, m_Position, length);
        m_Position += padded;
    }

/**
 * Reserves a length word for a versioned structure.
 *
 * @return int the position of the length word, for setLength
 */
    public int prepareLength()
    {
        // A 0 placeholder that setLength overwrites once the fields are written; nested structures
        // each reserve their own word.
        int position = m_Position;
        putInt(0);
        return position;
    }

/**
 * Fills the length word at the given position with the number of bytes
 * written after it.
 *
 * @param position the value prepareLength returned
 */
    public void setLength(int position)
    {
        // The length excludes the word itself: a word at 8 with position 20 gives 8.
        int length = m_Position - position - 4;
        m_Buffer[position]     = (byte) (length >>> 24);
        m_Buffer[position + 1] = (byte) (length >>> 16);
        m_Buffer[position + 2] = (byte) (length >>> 8);
        m_Buffer[position + 3] = (byte) length;
    }

    private void ensure(int count)
    {
        if (m_Position + count > m_Buffer.length)
        {
            // Doubles, or grows to exactly what is needed when doubling is not enough.
            byte[] bigger = new byte[Math.max(m_Buffer.length * 2, m_Position + count)];
            System.arraycopy(m_Buffer, 0, bigger, 0, m_Position);
            m_Buffer = bigger;
        }
    }
}
