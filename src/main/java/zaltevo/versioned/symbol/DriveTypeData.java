/*
 * Encodes a drive address as a discriminated union inside a length-prefixed XDR body. The body
 * holds a DriveType code followed by either one SCSI address or a counted array of fibre
 * addresses, chosen by that code. Encode and decode switch on the same codes, so they must stay in
 * step. Any other code writes only the type.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class DriveTypeData implements XDRType, SYMbolAPIConstants {
    public DriveTypeData() {}
    /**
     * Shallow copy: the new object shares the DriveType, the fibre array and the SCSI address with
     * the source, so changing one of those objects changes both.
     */
    public DriveTypeData(DriveTypeData other) {
        driveType = other.driveType;
        fibre = other.fibre;
        scsi = other.scsi;
    }
    
    private DriveType driveType = new DriveType();
    private FibreDriveAddress[] fibre;
    private SCSIDriveAddress scsi = new SCSIDriveAddress();
    
    public DriveType getDriveType() { return driveType; }
    public void setDriveType(DriveType val) { driveType=val; }
    
    public FibreDriveAddress[] getFibre() { return fibre; }
    public void setFibre(FibreDriveAddress[] val) { fibre=val; }
    
    public SCSIDriveAddress getScsi() { return scsi; }
    public void setScsi(SCSIDriveAddress val) { scsi=val; }
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        int fix = out.prepareLength();
        driveType.xdrEncode(out);
        switch (driveType.getValue()) {
        case DriveType.DRIVE_TYPE_SCSI:
            scsi.xdrEncode(out);
            break;
        case DriveType.DRIVE_TYPE_FIBRE:
            // A null fibre array is written as a count of 0, so it decodes as an empty array
            // rather than null.
            int len_fibre = fibre==null ? 0 : fibre.length;
            out.putInt(len_fibre);
            for (int si=0;si<len_fibre;si++) {
                fibre[si].xdrEncode(out);
            }
            break;
        
        default:
            break;
        }
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        int end = in.getInt()+in.getPosition();
        driveType.xdrDecode(in);
        switch (driveType.getValue()) {
        case DriveType.DRIVE_TYPE_SCSI:
            scsi.xdrDecode(in);
            break;
        case DriveType.DRIVE_TYPE_FIBRE:
            int len_fibre;
            len_fibre = in.getInt();
            // Rejects a negative count, or one larger than the bytes left in the body, before the
            // array is allocated; with end at 100 and position at 20, a count of 81 throws while
            // 80 passes.
            if (len_fibre < 0 || len_fibre > end - in.getPosition()) {
                throw new IllegalArgumentException("invalid fibre address count: " + len_fibre);
            }
            fibre = new FibreDriveAddress[len_fibre];
            for (int si=0;si<len_fibre;si++) {
                fibre[si] = new FibreDriveAddress();
                fibre[si].xdrDecode(in);
            }
            break;
        
        default:
            break;
        }
        // skip any trailing data not known to this version
        in.skip(end-in.getPosition());
    }
}
