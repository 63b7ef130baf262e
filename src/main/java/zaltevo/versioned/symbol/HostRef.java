package zaltevo.versioned.symbol;

/**
 *  Class HostRef maps to structure HostRef: the token by which the array names a host.
 */
public class HostRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public HostRef() {}
}
