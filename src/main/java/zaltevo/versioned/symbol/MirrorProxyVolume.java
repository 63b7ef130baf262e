package zaltevo.versioned.symbol;

/**
 *  Class MirrorProxyVolume maps to structure MirrorProxyVolume, a versioned structure no field of which is read on this host.
 */
public class MirrorProxyVolume extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public MirrorProxyVolume() {}
}
