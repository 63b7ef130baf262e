package zaltevo.versioned.symbol;

/**
 *  Class TrayRef maps to structure TrayRef: the token by which the array names a tray.
 */
public class TrayRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public TrayRef() {}
}
