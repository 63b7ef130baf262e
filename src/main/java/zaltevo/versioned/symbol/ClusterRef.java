package zaltevo.versioned.symbol;

/**
 *  Class ClusterRef maps to structure ClusterRef: the token by which the array names a cluster of hosts.
 */
public class ClusterRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public ClusterRef() {}
}
