package zaltevo.logger.windows;

import java.io.IOException;
import java.io.OutputStream;

/**
 * EventLogOutputStream provides an OutputStream interface into the WindowsEventLogger class.
 * 
 *
 */

public class EventLogOutputStream extends OutputStream
{
    private static final int WRITE_BUFFER_SIZE_INCREMENT = 1024;
    
    byte   m_WriteBuffer[] = new byte[WRITE_BUFFER_SIZE_INCREMENT];
    int    m_BufferPosition = 0;
    int    m_LogLevel;

    WindowsEventLogger m_EventLogger;
    
    /**
     * Object constructor.  
     * @param logLevel the log level of the messages written
    **/
    public EventLogOutputStream(int logLevel)
    {
        m_LogLevel = logLevel;
        m_EventLogger    = new WindowsEventLogger();
    }
    
    /**
     * Write().  Write a byte to the write buffer.  If the buffer is full, increase the size of it.
     * @param           b - Write 'b' to the buffer
     * @throws          IOException
     */
    public void write(int b) throws IOException
    {
        byte tBuf[] = null;
        int curSize = m_WriteBuffer.length;
        
        // The buffer grows by 1024 bytes each time it fills, e.g. the 1025th byte enlarges it from
        // 1024 to 2048.
        if (m_BufferPosition >= curSize)
        {
            tBuf = new byte[(curSize + WRITE_BUFFER_SIZE_INCREMENT)];

            System.arraycopy(m_WriteBuffer, 0, tBuf, 0, curSize);
            m_WriteBuffer = tBuf;
        }

        // Only the low eight bits of b are kept, as OutputStream requires.
        m_WriteBuffer[m_BufferPosition] = (byte) b;
        m_BufferPosition++;
    }

    
    /**
     * Flush.  Write the buffer to the EventLogger.
     * @throws IOException
     */
    public void flush() throws IOException
    {
        // Decoded with the platform default charset. Every flush logs one entry, even an empty
        // one, then starts over with a new 1024-byte buffer.
        String tString = new String(m_WriteBuffer, 0, m_BufferPosition);
        
        m_EventLogger.log(tString, m_LogLevel);
        m_BufferPosition = 0;
        m_WriteBuffer   = new byte[WRITE_BUFFER_SIZE_INCREMENT];
    }
}
