package zaltevo.versioned.symbol;

/**
 *  Class FibreDriveAddress maps to structure FibreDriveAddress, a versioned structure no field of which is read on this host.
 */
public class FibreDriveAddress extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public FibreDriveAddress() {}
}
