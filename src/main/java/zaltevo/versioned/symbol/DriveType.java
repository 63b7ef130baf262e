/*
 * Wraps a drive type code as one XDR integer. DriveTypeData switches on this value to decide which
 * address follows, so only 1 and 2 carry data, while 3, the default 0 and any other value carry
 * none.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class DriveType implements XDRType, SYMbolAPIConstants {
    public static final int DRIVE_TYPE_SCSI = 1;
    public static final int DRIVE_TYPE_FIBRE = 2;
    public static final int DRIVE_TYPE_UNKNOWN = 3;
    private int  value = 0;
    public DriveType() {}
    public DriveType(DriveType other) { value=other.value; }
    public DriveType(int v) { value=v; }
    public int getValue() { return value; }
    public void setValue(int v) {  value=v; }
    public void xdrEncode(XDROutputStream out) throws RPCError {
        out.putInt(value);
    }
    public void xdrDecode(XDRInputStream in) throws RPCError {
        value=in.getInt();
    }
}
