package zaltevo.versioned.symbol;

/**
 *  Class UserAssignedLabel maps to structure UserAssignedLabel, a versioned structure no field of which is read on this host.
 */
public class UserAssignedLabel extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public UserAssignedLabel() {}
}
