package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class RemoteVolume maps to structure RemoteVolume. No field of it is read on this host:
 *  it is written as an empty versioned structure and its fields are skipped when read.
 */
public class RemoteVolume implements XDRType, SYMbolAPIConstants {
    public RemoteVolume() {}

    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        in.skip(end-in.getPosition());
    }
}
