package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class SYMbolRef: the token by which the array names one of its objects.
 *  Each kind of reference is a subclass.
 */
public abstract class SYMbolRef implements XDRType, SYMbolAPIConstants {
    private byte[] refToken;

    public byte[] getRefToken() { return refToken; }
    public void setRefToken(byte[] val) { refToken=val; }

    /**
     * Written as a bare variable opaque with no length word, unlike the versioned structures that
     * contain it. A null token is written as length 0.
     */
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putVariableOpaque(refToken);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        refToken = in.getVariableOpaque();
    }
}
