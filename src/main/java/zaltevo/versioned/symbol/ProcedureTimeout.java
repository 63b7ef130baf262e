package zaltevo.versioned.symbol;

import java.util.HashMap;

/**
 * ProcedureTimeout<BR>
 *
 * How long, in seconds, a controller may take to answer each SYMbol procedure.
 */
public class ProcedureTimeout
{
    // Seconds for any procedure that is not listed
    public static final int DEFAULT_TIMEOUT = 40;

    /**
     * Maps procedure number to seconds; a procedure without an entry gets DEFAULT_TIMEOUT.
     */
    private HashMap m_Timeouts = new HashMap();

/**
 * ProcedureTimeout constructor: the null procedure (0) and discover (1)
 * are answered at once by the controller, all others get the default.
 */
    public ProcedureTimeout()
    {
        // Procedures 0 and 1 get 10 seconds instead of 40.
        m_Timeouts.put(Integer.valueOf(0), Integer.valueOf(10));
        m_Timeouts.put(Integer.valueOf(1), Integer.valueOf(10));
    }

/**
 * @param proc the SYMbol procedure number
 * @return int the timeout for the procedure in seconds
 */
    public int getProcTimeout(int proc)
    {
        Integer timeout = (Integer) m_Timeouts.get(Integer.valueOf(proc));
        // Any procedure number not listed, negative ones included, gets 40 seconds.
        return (timeout == null) ? DEFAULT_TIMEOUT : timeout.intValue();
    }
}
