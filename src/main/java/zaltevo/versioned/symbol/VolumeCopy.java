package zaltevo.versioned.symbol;

/**
 *  Class VolumeCopy maps to structure VolumeCopy, a versioned structure no field of which is read on this host.
 */
public class VolumeCopy extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public VolumeCopy() {}
}
