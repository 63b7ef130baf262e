/*
 * Holds an array's world wide name as opaque bytes inside a versioned structure, so the name is
 * preceded by two length words: the structure's and the opaque's.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class SAIdentifier maps to structure SAIdentifier: the world wide name of a storage array.
 */
public class SAIdentifier implements XDRType, SYMbolAPIConstants {
    public SAIdentifier() {}
    public SAIdentifier(byte[] wwn) { worldWideName=wwn; }

    private byte[] worldWideName;

    public byte[] getWorldWideName() { return worldWideName; }
    public void setWorldWideName(byte[] val) { worldWideName=val; }

    public void xdrEncode(XDROutputStream out) throws RPCError {
        // Example: an 8-byte name gives a length word of 12 (4 for the opaque length, 8 for the
        // bytes), 16 bytes in all; a null name gives 4.
        int fix = out.prepareLength();
        out.putVariableOpaque(worldWideName);
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) worldWideName = in.getVariableOpaque();
        in.skip(end-in.getPosition());
    }
}
