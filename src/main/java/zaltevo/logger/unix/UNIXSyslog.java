package zaltevo.logger.unix;

import zaltevo.logger.LoggerResource;
import zaltevo.shared.SystemLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.MessageFormat;

/**
 * UNIXSyslog provides the ability for logging error messages to the local machine. This class is UNIX specific.
 * This class uses UDP sockets to intereact with the machine that will be handling the errors.
 *
 */
public class UNIXSyslog implements SystemLogger
{
    /**
     * This field indicates the logging level the user wants logged. This value is broken down into a
     * facility code and a log level code. This code is index 3 in the syslog options.
     */
    public static final int LOG_DAEMON = 3;

    /**
     * The default port to be used in communicating with the UNIX machine that is performing medium error logging.
     * This port is also the port that the UNIX medium error logger will listen on.
     */
    private final int DEFAULT_PORT = 514;

    /**
     * The name to use for the log entry. This will be prepended to all logged entries. This is the first string 
     * that appears in every logging line. This is usually the name of the application.
     */
    private String m_LogName;

    /**
     * This field is used to determine whether to log errors to the standard error stream.
     */
    private boolean m_LogToError;

    /**
     * This is the facility level to be used in the logged lines.
     */
    private int m_FacilityLevel;

    /**
     * This stores the IP Address where the messages should be sent. This would be localhost,
     * except in the case where a server side logging proxy is used. This is the destination
     * IP address.
     */
    private InetAddress m_DestinationAddress;

    /**
     * This is the socket that is used to send UDP messages.
     */
    private DatagramSocket m_Socket;

    /**
     * Creates a UNIXSyslog object that provides the facilities for logging error messages to
     * the UNIX machine's error logging facility. The facilityLevel specifies a combination
     * of an application facility code and level value.
     *
     * @param address The Internet Address to which the datagram should be sent.
     * @param facilityLevel The combination of an application facility code and a log level code.
     * @param logName This is a string that identifies the application that is logging messages. It becomes the first string on a line in the log file.
     * @param logToError Boolean switch indicating the the log lines should be written to standard error.
     * @throws UNIXSyslogException This exception is an wrapepr that contains an exception from the logging process.
     */
    public UNIXSyslog(InetAddress address,int facilityLevel, String logName, boolean logToError) throws UNIXSyslogException
        {
            // Throws UNIXSyslogException for a null address or when no UDP socket can be opened.
            // The local port is any free one, and only the destination uses port 514.
            Object arguments[] = new Object[2];
            String errorText = null;

            // Checked before the socket is opened, so a null address throws without allocating a
            // socket.
            if(address == null)
            {
                errorText = LoggerResource.getString("NULL_INETADDRESS");
                throw new UNIXSyslogException(errorText);
            }

            // Save a reference to the destination address.
            m_DestinationAddress = address;

            // Save the facility and level to be used in all logging lines.
            m_FacilityLevel = facilityLevel;

            //open a socket and bind it to an available port
            try
            {
                // Allocate a new socket. Let the socket bind and open itself.
                // Use any available port.
                m_Socket = new DatagramSocket();

            }
            // catch any errors in opening a UNIX socket
            catch (SocketException socketError)
            {
                // ERROR_MSG_FRAME takes {0} as a label and {1} as the detail text. The same frame
                // is used in log and logMsgToSyslog.
                arguments[0] = LoggerResource.getString("ERROR_UDP_SOCKET");
                arguments[1] = socketError.getMessage();
                errorText = MessageFormat.format(
                        LoggerResource.getString("ERROR_MSG_FRAME"), arguments);
                throw new UNIXSyslogException(errorText);
            }

            // Determine the process name
            if ((logName == null) || "".equals(logName) )
                m_LogName = Thread.currentThread().getName();
            else
                m_LogName = logName;

            m_LogToError = logToError;
        }

    /**
     * Writes the specified string to the system's logging facility. The
     * string will be logged at the configured facility and the level specified.
     * <p>
     *
     * @param  message Message to be logged.
     * @param  level Log level this message will be logged at.
     */
    public synchronized void log(String message, int level)
        {
            // Synchronized so the lines of one message go out in order, with no lines from another
            // thread's message in between.
            Object arguments[] = new Object[2];
            String errorText = null;
            String extractedMessage;
            int currentPosition = 0;
            boolean moreToParse = true;
            // Lines are split on the MESSAGE_NEW_LINE resource string, not on a fixed character.
            // Each non-empty piece is sent as its own datagram, e.g. with a separator of \n,
            // "a\n\nb" sends two datagrams, a and b.
            String newLine = LoggerResource.getString("MESSAGE_NEW_LINE");

            // Parse the message on the presence of new line characters
            // This allows us to log multiple lines in the UNIX log from one
            // message.
            while(moreToParse)
            {
                int lineBreak = message.indexOf(newLine,currentPosition);
                if(-1 != lineBreak)
                {
                    // Found message. Need to extract part of the message and
                    // place the current position pointer.
                    extractedMessage = message.substring(currentPosition,lineBreak);
                    // Skips the whole separator, which may be longer than one character.
                    currentPosition = lineBreak + newLine.length();
                }
                else
                {
                    // Take the remaining characters after the last line break
                    extractedMessage = message.substring(currentPosition);
                    moreToParse = false;
                }

                // Only parse the message if there is something to send
                if(extractedMessage.length() > 0)
                {
                    // Write data to the UNIX log. This method allows a message
                    // to be written to the specified address in which the
                    // message will actually be handled. The address will
                    // typically be 127.0.0.1.
                    try
                    {
                        logMsgToSyslog(m_DestinationAddress, DEFAULT_PORT, m_FacilityLevel, level, extractedMessage);
                    }
                    // catch anyproblems in writing to the log.
                    catch(UNIXSyslogException sysError)
                    {
                        // On the first failed send, the error and then the whole original message
                        // go to standard output, and the remaining lines are dropped.
                        arguments[0] = m_LogName;
                        arguments[1] = sysError.getMessage();
                        errorText = MessageFormat.format(
                                LoggerResource.getString("ERROR_MSG_FRAME"),arguments);
                        System.out.println(errorText);
                        arguments[1] = message;
                        errorText = MessageFormat.format(
                                LoggerResource.getString("ERROR_MSG_FRAME"),arguments);
                        System.out.println(errorText);
                        break;
                    }
                }
            }
        }

    /**
     * Sends one syslog-style datagram to address:port: <code>, log name, DATA_SEPARATOR, message
     * and a trailing zero byte.
     */
    private void logMsgToSyslog(InetAddress address, int port,
                                int facility, int level, String message)
        throws UNIXSyslogException
        {
            Object arguments[] = new Object[2];
            String errorText = null;

            // First, convert the specified facility and level to a code that UNIX likes. The
            // computed value be prepended to the string.
            int combinedFacilityLevel = computeCode(facility, level);

            // Room for the priority code: the two angle brackets plus one to three digits.
            int indexTo3DigitValue = 2;
            // Counts the two brackets plus the digits of the code. E.g. LOG_DAEMON (3) with level
            // 3 gives (3 << 3) | 3 = 27, so 2 + 2 = 4 bytes for "<27>". The OR equals 8 * facility
            // + level only while level is in 0 to 7.
            int leadingBytes = indexTo3DigitValue + (combinedFacilityLevel > 99? 3:(combinedFacilityLevel > 9? 2:1));

            // Allocate the buffer for the priority, process name, separator, message and terminating null.
            byte message_data[] = new byte[(m_LogName+LoggerResource.getString("DATA_SEPARATOR")+message).getBytes().length+1 + leadingBytes];
            // The text length comes from getBytes() with the default charset, the same encoding
            // used to fill the buffer below, so the copied bytes fit exactly.
            int message_index = 0;

            // Place the configured starting point into the buffer.
            message_data[message_index++] = '<';

            // Place the computed UNIX priority code into the buffer - this is a one, two, or three digit entry
            byte facilityLevel[] = String.valueOf(combinedFacilityLevel).getBytes();
            System.arraycopy(facilityLevel, 0, message_data, message_index, facilityLevel.length);
            message_index = message_index + facilityLevel.length;

            // Close the priority with a bracket character
            message_data[message_index++] = '>';

            // Place the message data into the message buffer - other bytes will follow this data
            StringBuffer totalMessage = new StringBuffer(m_LogName);
            totalMessage.append(LoggerResource.getString("DATA_SEPARATOR"));
            totalMessage.append(message);

            // Must use the same encoding and the same DATA_SEPARATOR value as the size computed
            // above. Otherwise the copy no longer matches the allocated length.
            byte[] stringByteBuffer = totalMessage.toString().getBytes();
            System.arraycopy(stringByteBuffer, 0,
                             message_data, message_index, stringByteBuffer.length);
            // message_index now points at the last byte of the buffer, which is reserved for the
            // trailing zero.
            message_index = message_index + stringByteBuffer.length;

            // Append a null character to the end of the message buffer
            message_data[message_index] = '\0';

            // Build the datagram to be sent.
            DatagramPacket packet = new DatagramPacket(message_data,
                    message_index + 1, address, port);

            // Echo the message to standard error if requested.
            if (m_LogToError)
            {
                // The echo to standard error comes before the send, so it appears even if the send
                // then fails.
                arguments[0] = m_LogName;
                arguments[1] = message;
                errorText = MessageFormat.format(
                        LoggerResource.getString("ERROR_MSG_FRAME"), arguments);
                System.err.println(errorText);
            }

            try
            {
                // A datagram send gives no delivery report, so only local errors surface here as
                // IOException.
                m_Socket.send(packet);
            }

            // catch any errors in writing to the socket.
            catch (IOException socketError)
            {
                // SOCKET_SEND_MSG_FRAME takes QUOTE_SEPARATOR as {0} and the socket error text as
                // {1}. The caller in log reports it and stops.
                arguments[0] = LoggerResource.getString("QUOTE_SEPARATOR");
                arguments[1] = socketError.getMessage();
                errorText = MessageFormat.format(
                        LoggerResource.getString("SOCKET_SEND_MSG_FRAME"), arguments);
                throw new UNIXSyslogException(errorText);
            }
        }

    /**
     * Computes the logging code from the specified facility and level values.
     * This code tells UNIX how to handle the logged message. Normally,
     * callers will use the LOG_xxxx constants to pass the facility value.
     * The level values are those defined in the SystemLogger interface
     * and are passed directly as is.
     <p>
     *
     * @param facility Specifies the facility that generated the message
     *                 to be logged. For example, LOG_DAEMON, etc.
     * @param level Specifies the severity of the event that the message
     *              to be logged is reporting.
     * @see zaltevo.shared.SystemLogger
     */
    private int computeCode (int facility, int level)
        {
            // Code is computed by shifting the facility value three bits to the left
            // and then adding the log level.
            return ((facility << 3) | level);
        }

    /**
     * Closes the socket used to send messages to the syslog daemon.
     * <p>
     */
    public void closeSyslog()
        {
            // Close the UDP socket if it was opened.
            if(m_Socket != null)
                m_Socket.close();
        }
}
