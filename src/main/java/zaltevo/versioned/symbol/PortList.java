package zaltevo.versioned.symbol;

/**
 *  Class PortList maps to structure PortList, a versioned structure no field of which is read on this host.
 */
public class PortList extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public PortList() {}
}
