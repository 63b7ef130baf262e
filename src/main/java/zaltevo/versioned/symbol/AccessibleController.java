/*
 * Carries a controller reference and its array's identifier as a versioned structure: a length
 * word, then the fields. Decoding reads a field only while bytes remain before that length's end,
 * leaving the rest at their defaults, then skips anything newer.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class AccessibleController maps to structure AccessibleController: a controller
 *  and the storage array it belongs to.
 */
public class AccessibleController implements XDRType, SYMbolAPIConstants {
    public AccessibleController() {}
    public AccessibleController(ControllerRef ctrl, SAIdentifier sa) { thisController=ctrl; saId=sa; }

    private ControllerRef thisController = new ControllerRef();
    private SAIdentifier saId = new SAIdentifier();

    public ControllerRef getThisController() { return thisController; }
    public void setThisController(ControllerRef val) { thisController=val; }

    public SAIdentifier getSaId() { return saId; }
    public void setSaId(SAIdentifier val) { saId=val; }

    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        thisController.xdrEncode(out);
        saId.xdrEncode(out);
        out.setLength(fix);
    }

    public void xdrDecode(XDRInputStream in) throws RPCError {
        // getInt runs before getPosition, so end counts from just after the length word; a
        // structure that overran it makes skip's count negative, which is an RPCError.
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) thisController.xdrDecode(in);
        if (in.getPosition()<end) saId.xdrDecode(in);
        in.skip(end-in.getPosition());
    }
}
