package zaltevo.versioned.symbol;

/**
 *  Class RemoteVolume maps to structure RemoteVolume, a versioned structure no field of which is read on this host.
 */
public class RemoteVolume extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public RemoteVolume() {}
}
