package zaltevo.versioned.symbol;

/**
 *  Class GhostVolRef maps to structure GhostVolRef: the token by which the array names a ghost volume.
 */
public class GhostVolRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public GhostVolRef() {}
}
