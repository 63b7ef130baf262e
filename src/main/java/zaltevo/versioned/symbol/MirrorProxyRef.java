package zaltevo.versioned.symbol;

/**
 *  Class MirrorProxyRef maps to structure MirrorProxyRef: the token by which the array names a mirror proxy volume.
 */
public class MirrorProxyRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public MirrorProxyRef() {}
}
