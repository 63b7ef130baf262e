package zaltevo.versioned.symbol;

/**
 *  Class PKCS5EncryptionData maps to structure PKCS5EncryptionData, a versioned structure no field of which is read on this host.
 */
public class PKCS5EncryptionData extends VersionedStruct {
    /**
     * Written as a length word of 0; when read, its whole body is skipped.
     */
    public PKCS5EncryptionData() {}
}
