package zaltevo.versioned.symbol;

/**
 *  Class HostPortRef maps to structure HostPortRef: the token by which the array names a host port.
 */
public class HostPortRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public HostPortRef() {}
}
