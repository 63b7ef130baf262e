package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class VersionedStruct: a structure no field of which is read on this host.
 *  It is written as an empty versioned structure (a length word of 0), and
 *  the fields of what is read are skipped. Each such structure is a subclass.
 */
public abstract class VersionedStruct implements XDRType, SYMbolAPIConstants {
    public void xdrEncode(XDROutputStream out) throws RPCError {
        // The length word is set right after it is reserved, so it stays 0.
        int fix = out.prepareLength();
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        // The whole body is skipped, whatever its length. A negative length word raises an
        // RPCError from skip.
        int end = in.getInt()+in.getPosition();
        in.skip(end-in.getPosition());
    }
}
