/*
 * Wraps an ESM status code as a single XDR integer with no length prefix. The named codes run from
 * 1 to 4. A new instance holds 0, and neither construction nor decoding checks that a value is one
 * of the named codes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class ESMStatus implements XDRType, SYMbolAPIConstants {
    public static final int ESM_STAT_OPTIMAL = 1;
    public static final int ESM_STAT_FAILED = 2;
    public static final int ESM_STAT_REMOVED = 3;
    public static final int ESM_STAT_UNKNOWN = 4;
    private int  value = 0;
    public ESMStatus() {}
    public ESMStatus(ESMStatus other) { value=other.value; }
    public ESMStatus(int v) { value=v; }
    public int getValue() { return value; }
    public void setValue(int v) {  value=v; }
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putInt(value);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        value=in.getInt();
    }
}
