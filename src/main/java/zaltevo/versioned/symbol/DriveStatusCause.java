/*
 * Wraps a drive status cause code as a single int, encoded and decoded as one XDR integer without
 * a length prefix. The named codes run from 1 to 6. A default instance holds 0, which matches none
 * of them, and any int passed in or read from the stream is kept as is.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class DriveStatusCause implements XDRType, SYMbolAPIConstants {
    public static final int DRIVE_CAUSE_NONE = 1;
    public static final int DRIVE_CAUSE_USER_OP = 2;
    public static final int DRIVE_CAUSE_WRITE_OP = 3;
    public static final int DRIVE_CAUSE_UNCERTIFIED = 4;
    public static final int DRIVE_CAUSE_SPEED_MISMATCH = 5;
    public static final int DRIVE_CAUSE_BYPASS_UNKNOWN = 6;
    private int  value = 0;
    public DriveStatusCause() {}
    public DriveStatusCause(DriveStatusCause other) { value=other.value; }
    public DriveStatusCause(int v) { value=v; }
    public int getValue() { return value; }
    public void setValue(int v) {  value=v; }
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putInt(value);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        value=in.getInt();
    }
}
