package zaltevo.versioned.symbol;

/**
 *  Class SnapshotVolume maps to structure SnapshotVolume, a versioned structure no field of which is read on this host.
 */
public class SnapshotVolume extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public SnapshotVolume() {}
}
