package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class GhostVolRef maps to structure GhostVolRef: the token by which the array names a ghost volume.
 */
public class GhostVolRef implements XDRType, SYMbolAPIConstants {
    public GhostVolRef() {}
    public GhostVolRef(byte[] token) { refToken=token; }

    private byte[] refToken;

    public byte[] getRefToken() { return refToken; }
    public void setRefToken(byte[] val) { refToken=val; }

    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putVariableOpaque(refToken);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        refToken = in.getVariableOpaque();
    }
}
