package zaltevo.versioned.symbol;

/**
 *  Class ControllerRef maps to structure ControllerRef: the token by which the array names a controller.
 */
public class ControllerRef extends SYMbolRef {
    public ControllerRef() {}
    /**
     * The token array is kept as given, not copied.
     */
    public ControllerRef(byte[] token) { setRefToken(token); }
}
