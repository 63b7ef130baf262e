package zaltevo.shared;

/**
 * SystemLogger<BR>
 *
 * Writes messages to the system log of the host, at the syslog levels.
 */
public interface SystemLogger
{
    /**
     * The values are the syslog severities: a lower number is more severe, so "level <= LOG_ERR"
     * means error or worse.
     */
    public static final int LOG_EMERG   = 0;
    public static final int LOG_ALERT   = 1;
    public static final int LOG_CRIT    = 2;
    public static final int LOG_ERR     = 3;
    public static final int LOG_WARNING = 4;
    public static final int LOG_NOTICE  = 5;
    public static final int LOG_INFO    = 6;
    public static final int LOG_DEBUG   = 7;

/**
 * Writes the message to the system log.
 *
 * @param message Message to be logged.
 * @param level Log level this message will be logged at.
 */
    public void log(String message, int level);
}
