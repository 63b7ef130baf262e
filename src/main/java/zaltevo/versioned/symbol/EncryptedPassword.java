/*
 * Encodes a password as a union keyed by EncryptionType inside a length-prefixed body. Only the
 * PKCS5 SHA1 DES type carries its PKCS5 data. For every other type, including the default 0, only
 * the type code is written and the data member is ignored.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class EncryptedPassword implements XDRType, SYMbolAPIConstants {
    public EncryptedPassword() {}
    /**
     * Shallow copy that shares the type and PKCS5 data objects with the source.
     */
    public EncryptedPassword(EncryptedPassword other) {
        type = other.type;
        pkcs5Data = other.pkcs5Data;
    }
    
    private EncryptionType type = new EncryptionType();
    private PKCS5EncryptionData pkcs5Data = new PKCS5EncryptionData();
    
    public EncryptionType getType() { return type; }
    public void setType(EncryptionType val) { type=val; }
    
    public PKCS5EncryptionData getPkcs5Data() { return pkcs5Data; }
    public void setPkcs5Data(PKCS5EncryptionData val) { pkcs5Data=val; }
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        type.xdrEncode(out);
        switch (type.getValue()) {
        case EncryptionType.ENCRYPT_PKCS5_SHA1_DES:
            pkcs5Data.xdrEncode(out);
            break;
        
        default:
            break;
        }
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        type.xdrDecode(in);
        switch (type.getValue()) {
        case EncryptionType.ENCRYPT_PKCS5_SHA1_DES:
            pkcs5Data.xdrDecode(in);
            break;
        
        default:
            break;
        }
        // Skips the rest of the body, which for an unrecognised type is everything after the type
        // code.
        in.skip(end-in.getPosition());
    }
}
