/*
 * Wraps a drive status code as one int, written and read as a single XDR integer with no length
 * prefix. The named codes run from 1 to 6. A new instance holds 0, which matches none of them, and
 * neither the constructors nor decode check the range.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class DriveStatus implements XDRType, SYMbolAPIConstants {
    public static final int DRIVE_STAT_OPTIMAL = 1;
    public static final int DRIVE_STAT_FAILED = 2;
    public static final int DRIVE_STAT_REPLACED = 3;
    public static final int DRIVE_STAT_BYPASSED = 4;
    public static final int DRIVE_STAT_UNRESPONSIVE = 5;
    public static final int DRIVE_STAT_REMOVED = 6;
    private int  value = 0;
    public DriveStatus() {}
    public DriveStatus(DriveStatus other) { value=other.value; }
    public DriveStatus(int v) { value=v; }
    public int getValue() { return value; }
    public void setValue(int v) {  value=v; }
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putInt(value);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        value=in.getInt();
    }
}
