/*
 * Carries the description of one ESM as a versioned XDR record: a length-prefixed body of nested
 * references, status, location, text fields, interface data, speeds and reserved bytes. Encode
 * writes every field in a fixed order, and decode reads them back in the same order, each only
 * while bytes remain before the body end. A record from a peer that sends fewer fields therefore
 * decodes as a prefix, and one that sends more has the extra bytes skipped. A new field must be
 * appended at the end of both methods.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

public class Esm implements XDRType, SYMbolAPIConstants {
    public Esm() {}
    /**
     * Shallow copy: nested objects and both byte arrays are shared with the source, so mutating
     * one, such as writing into reserved1, affects both.
     */
    public Esm(Esm other) {
        esmRef = other.esmRef;
        status = other.status;
        physicalLocation = other.physicalLocation;
        nonRedundantAccess = other.nonRedundantAccess;
        partNumber = other.partNumber;
        serialNumber = other.serialNumber;
        manufacturerDate = other.manufacturerDate;
        manufacturer = other.manufacturer;
        fruType = other.fruType;
        softwareVersion = other.softwareVersion;
        esmInterfaceData = other.esmInterfaceData;
        productID = other.productID;
        workingChannel = other.workingChannel;
        currentSpeed = other.currentSpeed;
        maxSpeed = other.maxSpeed;
        reserved1 = other.reserved1;
        reserved2 = other.reserved2;
    }
    
    private ComponentRef esmRef = new ComponentRef();
    private ESMStatus status = new ESMStatus();
    private Location physicalLocation = new Location();
    private boolean nonRedundantAccess;
    private String partNumber;
    private String serialNumber;
    private long manufacturerDate;
    private String manufacturer;
    private String fruType;
    private String softwareVersion;
    private ESMInterfaceTypeData esmInterfaceData = new ESMInterfaceTypeData();
    private String productID;
    private int workingChannel;
    private InterfaceSpeed currentSpeed = new InterfaceSpeed();
    private InterfaceSpeed maxSpeed = new InterfaceSpeed();
    /**
     * Sent as exactly 8 opaque bytes, while reserved2 is sent with its own length.
     */
    private byte[] reserved1;
    private byte[] reserved2;
    
    public ComponentRef getEsmRef() { return esmRef; }
    public void setEsmRef(ComponentRef val) { esmRef=val; }
    
    public ESMStatus getStatus() { return status; }
    public void setStatus(ESMStatus val) { status=val; }
    
    public Location getPhysicalLocation() { return physicalLocation; }
    public void setPhysicalLocation(Location val) { physicalLocation=val; }
    
    public boolean getNonRedundantAccess() { return nonRedundantAccess; }
    public void setNonRedundantAccess(boolean val) { nonRedundantAccess=val; }
    
    public String getPartNumber() { return partNumber; }
    public void setPartNumber(String val) { partNumber=val; }
    
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String val) { serialNumber=val; }
    
    public long getManufacturerDate() { return manufacturerDate; }
    public void setManufacturerDate(long val) { manufacturerDate=val; }
    
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String val) { manufacturer=val; }
    
    public String getFruType() { return fruType; }
    public void setFruType(String val) { fruType=val; }
    
    public String getSoftwareVersion() { return softwareVersion; }
    public void setSoftwareVersion(String val) { softwareVersion=val; }
    
    public ESMInterfaceTypeData getEsmInterfaceData() { return esmInterfaceData; }
    public void setEsmInterfaceData(ESMInterfaceTypeData val) { esmInterfaceData=val; }
    
    public String getProductID() { return productID; }
    public void setProductID(String val) { productID=val; }
    
    public int getWorkingChannel() { return workingChannel; }
    public void setWorkingChannel(int val) { workingChannel=val; }
    
    public InterfaceSpeed getCurrentSpeed() { return currentSpeed; }
    public void setCurrentSpeed(InterfaceSpeed val) { currentSpeed=val; }
    
    public InterfaceSpeed getMaxSpeed() { return maxSpeed; }
    public void setMaxSpeed(InterfaceSpeed val) { maxSpeed=val; }
    
    public byte[] getReserved1() { return reserved1; }
    public void setReserved1(byte[] val) { reserved1=val; }
    
    public byte[] getReserved2() { return reserved2; }
    public void setReserved2(byte[] val) { reserved2=val; }
    
    
    public void xdrEncode(XDROutputStream out) throws RPCError {
        // The body length is known only after every field is written, so a slot is reserved first
        // and setLength fills it once the last field is out; decode relies on that count to find
        // the body end.
        int fix = out.prepareLength();
        esmRef.xdrEncode(out);
        status.xdrEncode(out);
        physicalLocation.xdrEncode(out);
        out.putBoolean(nonRedundantAccess);
        out.putString(partNumber);
        out.putString(serialNumber);
        out.putLong(manufacturerDate);
        out.putString(manufacturer);
        out.putString(fruType);
        out.putString(softwareVersion);
        esmInterfaceData.xdrEncode(out);
        out.putString(productID);
        out.putInt(workingChannel);
        currentSpeed.xdrEncode(out);
        maxSpeed.xdrEncode(out);
        // Writes reserved1 as a fixed 8-byte field, matching getFixedOpaque(8) in decode; the
        // width must be the same on both sides or every later byte shifts.
        out.putFixedOpaque(reserved1,8);
        out.putVariableOpaque(reserved2);
        out.setLength(fix);
    }
    
    public void xdrDecode(XDRInputStream in) throws RPCError {
        // end is the absolute stream position just past this record: if the count is read at
        // position 0 and holds 120, the position is then 4 and end is 124.
        int end = in.getInt()+in.getPosition();
        if (in.getPosition()<end) esmRef.xdrDecode(in);
        if (in.getPosition()<end) status.xdrDecode(in);
        if (in.getPosition()<end) physicalLocation.xdrDecode(in);
        // Fields that are not reached keep the values they held before decode, so decoding into a
        // reused object keeps its earlier values there, while a new object keeps its defaults.
        if (in.getPosition()<end) nonRedundantAccess = in.getBoolean();
        if (in.getPosition()<end) partNumber = in.getString();
        if (in.getPosition()<end) serialNumber = in.getString();
        if (in.getPosition()<end) manufacturerDate = in.getLong();
        if (in.getPosition()<end) manufacturer = in.getString();
        if (in.getPosition()<end) fruType = in.getString();
        if (in.getPosition()<end) softwareVersion = in.getString();
        if (in.getPosition()<end) esmInterfaceData.xdrDecode(in);
        if (in.getPosition()<end) productID = in.getString();
        if (in.getPosition()<end) workingChannel = in.getInt();
        if (in.getPosition()<end) currentSpeed.xdrDecode(in);
        if (in.getPosition()<end) maxSpeed.xdrDecode(in);
        if (in.getPosition()<end) reserved1 = in.getFixedOpaque(8);
        if (in.getPosition()<end) reserved2 = in.getVariableOpaque();
        // Consumes any bytes a newer sender appended after reserved2, leaving the stream at end
        // for the next record.
        in.skip(end-in.getPosition());
    }
}
