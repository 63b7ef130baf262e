/*
 * Encodes an ESM interface as a union keyed by an IOInterfaceType code inside a length-prefixed
 * body: the code comes first, and a port list follows only when the code is 2. Encode and decode
 * must test the same code, or the port list bytes would be misread.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ESMInterfaceTypeData implements XDRType, SYMbolAPIConstants {
    public ESMInterfaceTypeData() {}
    public ESMInterfaceTypeData(ESMInterfaceTypeData other) {
        ioInterfaceType = other.ioInterfaceType;
        portList = other.portList;
    }
    
    private IOInterfaceType ioInterfaceType = new IOInterfaceType();
    private PortList portList = new PortList();
    
    public IOInterfaceType getIoInterfaceType() { return ioInterfaceType; }
    public void setIoInterfaceType(IOInterfaceType val) { ioInterfaceType=val; }
    
    public PortList getPortList() { return portList; }
    public void setPortList(PortList val) { portList=val; }
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        ioInterfaceType.xdrEncode(out);
        switch (ioInterfaceType.getValue()) {
        case 2:
            // only this interface type carries a port list
            portList.xdrEncode(out);
            break;
        
        default:
            break;
        }
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        // The type code is read without the position check used for optional fields, because it
        // selects the branch; for any code but 2 the port list keeps its prior value and the skip
        // below consumes the rest of the body.
        ioInterfaceType.xdrDecode(in);
        switch (ioInterfaceType.getValue()) {
        case 2:
            portList.xdrDecode(in);
            break;
        
        default:
            break;
        }
        in.skip(end-in.getPosition());
    }
}
