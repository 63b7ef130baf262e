package zaltevo.versioned.symbol;

/**
 *  Class SCSIDriveAddress maps to structure SCSIDriveAddress, a versioned structure no field of which is read on this host.
 */
public class SCSIDriveAddress extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public SCSIDriveAddress() {}
}
