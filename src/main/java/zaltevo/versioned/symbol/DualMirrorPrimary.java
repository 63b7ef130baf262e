/*
 * Holds one mirror proxy reference inside a length-prefixed XDR body. Decode reads the leading int
 * as the byte count of the body and reads the reference only if that count is positive. It then
 * skips whatever remains of the body, so trailing fields it does not know are passed over.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class DualMirrorPrimary implements XDRType, SYMbolAPIConstants {
    public DualMirrorPrimary() {}
    public DualMirrorPrimary(DualMirrorPrimary other) {
        mirrorVolume = other.mirrorVolume;
    }
    
    private MirrorProxyRef mirrorVolume = new MirrorProxyRef();
    
    public MirrorProxyRef getMirrorVolume() { return mirrorVolume; }
    public void setMirrorVolume(MirrorProxyRef val) { mirrorVolume=val; }
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        mirrorVolume.xdrEncode(out);
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) mirrorVolume.xdrDecode(in);
        in.skip(end-in.getPosition());
    }
}
