package zaltevo.versioned.symbol;

/**
 *  Class Location maps to structure Location, a versioned structure no field of which is read on this host.
 */
public class Location extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public Location() {}
}
