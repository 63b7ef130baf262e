package zaltevo.logger.unix;

/**
 * UNIXSyslogException is thrown when a UNIXSyslog can not be set up or can not send a message.
 */
public class UNIXSyslogException extends Exception
{
    /**
     * @param message what went wrong
     */
    public UNIXSyslogException(String message)
    {
        // Launcher prints this message after SYSLOG_NOT_STARTED.
        super(message);
    }
}
