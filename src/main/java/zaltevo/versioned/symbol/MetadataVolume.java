package zaltevo.versioned.symbol;

/**
 *  Class MetadataVolume maps to structure MetadataVolume, a versioned structure no field of which is read on this host.
 */
public class MetadataVolume extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public MetadataVolume() {}
}
