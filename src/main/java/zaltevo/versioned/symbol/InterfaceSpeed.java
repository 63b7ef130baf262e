/*
 * Wraps a single int written as one XDR word, without the length word of a versioned structure;
 * any value is carried as it is.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class InterfaceSpeed implements XDRType, SYMbolAPIConstants {
    private int  value = 0;
    public InterfaceSpeed() {}
    public InterfaceSpeed(int v) { value=v; }
    public int getValue() { return value; }
    public void setValue(int v) {  value=v; }
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putInt(value);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        value=in.getInt();
    }
}
