package zaltevo.versioned.symbol;

/**
 *  Class ComponentRef maps to structure ComponentRef: the token by which the array names a tray component.
 */
public class ComponentRef extends SYMbolRef {
    /**
     * Encoded as its token alone, with no length word of its own.
     */
    public ComponentRef() {}
}
