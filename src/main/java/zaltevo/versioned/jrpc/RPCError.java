package zaltevo.versioned.jrpc;

/**
 * RPCError<BR>
 *
 * Thrown when the RPC layer can not encode, decode or complete a call.
 * The message says which.
 */
public class RPCError extends Exception
{
/**
 * RPCError constructor
 *
 * @param message what went wrong
 */
    public RPCError(String message)
    {
        // The message is the only detail carried; RPCServer logs it beside the failed procedure.
        super(message);
    }
}
