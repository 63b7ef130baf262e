package zaltevo.versioned.symbol;

/**
 * SYMbolAPIConstants<BR>
 *
 * The SYMbol program and version, shared by the types and servers of the SYMbol API.
 */
public interface SYMbolAPIConstants
{
    /**
     * A server built with these numbers answers other programs with PROG_UNAVAIL and other
     * versions with PROG_MISMATCH.
     */
    public static final int SYMBOL_PROGRAM = 1398361410;
    public static final int SYMBOL_VERSION = 1;
}
