package zaltevo.versioned.symbol;

/**
 *  Class FirmwareUpdateDescriptor maps to structure FirmwareUpdateDescriptor, a versioned structure no field of which is read on this host.
 */
public class FirmwareUpdateDescriptor extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public FirmwareUpdateDescriptor() {}
}
