/*
 * Pairs a tray reference with a firmware update descriptor in one length-prefixed XDR body,
 * written in that fixed order.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ESMFirmwareUpdateDescriptor implements XDRType, SYMbolAPIConstants {
    public ESMFirmwareUpdateDescriptor() {}
    /**
     * Shallow copy: both members are shared with the source object.
     */
    public ESMFirmwareUpdateDescriptor(ESMFirmwareUpdateDescriptor other) {
        trayRef = other.trayRef;
        firmwareUpdateDescriptor = other.firmwareUpdateDescriptor;
    }
    
    private TrayRef trayRef = new TrayRef();
    
    public TrayRef getTrayRef() { return trayRef; }
    public void setTrayRef(TrayRef val) { trayRef=val; }
    
    private FirmwareUpdateDescriptor firmwareUpdateDescriptor = new FirmwareUpdateDescriptor();
    
    public FirmwareUpdateDescriptor getFirmwareUpdateDescriptor() { return firmwareUpdateDescriptor; }
    public void setFirmwareUpdateDescriptor(FirmwareUpdateDescriptor val) { firmwareUpdateDescriptor=val; }
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        trayRef.xdrEncode(out);
        firmwareUpdateDescriptor.xdrEncode(out);
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        // Each member is read only while bytes remain before end, so a shorter body leaves the
        // later member at its current value; the final skip passes over any fields beyond these
        // two.
        if (in.getPosition()<end) trayRef.xdrDecode(in);
        if (in.getPosition()<end) firmwareUpdateDescriptor.xdrDecode(in);
        in.skip(end-in.getPosition());
    }
}
