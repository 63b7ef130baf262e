/*
 * Names a controller by its reference and its array's identifier, encoded as a versioned structure
 * whose length word lets readers of older and newer versions find its end.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class ControllerDescriptor maps to structure ControllerDescriptor: names a controller
 *  by its reference and the storage array it belongs to.
 */
public class ControllerDescriptor implements XDRType, SYMbolAPIConstants {
    public ControllerDescriptor() {}
    public ControllerDescriptor(ControllerRef ctrl, SAIdentifier sa) { controllerRef=ctrl; saId=sa; }

    private ControllerRef controllerRef = new ControllerRef();
    private SAIdentifier saId = new SAIdentifier();

    public ControllerRef getControllerRef() { return controllerRef; }
    public void setControllerRef(ControllerRef val) { controllerRef=val; }

    public SAIdentifier getSaId() { return saId; }
    public void setSaId(SAIdentifier val) { saId=val; }

    public void xdrEncode(XDROutputStream out) throws RPCError {
        // Example: a 4-byte token encodes in 8 bytes and an 8-byte name in 16, with its own length
        // word, so setLength writes 24.
        int fix = out.prepareLength();
        controllerRef.xdrEncode(out);
        saId.xdrEncode(out);
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) controllerRef.xdrDecode(in);
        if (in.getPosition()<end) saId.xdrDecode(in);
        // Leaves the stream just past the structure, so the caller's next field is read from the
        // right place.
        in.skip(end-in.getPosition());
    }
}
