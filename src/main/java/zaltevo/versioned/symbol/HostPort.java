package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostPort maps to structure HostPort
 */
public class HostPort implements XDRType, SYMbolAPIConstants {
		

	public HostPort() {
	}

	/**
	 * Shallow copy: the four nested objects are shared with the source. The int and the booleans
	 * are copied by value.
	 */
	public HostPort(HostPort value) {
		this.hostPortRef = value.hostPortRef;
		this.hostPortName = value.hostPortName;
		this.label = value.label;
		this.hostRef = value.hostRef;
		this.hostPortTypeIndex = value.hostPortTypeIndex;
		this.isSAControlled = value.isSAControlled;
		this.confirmLUNMappingCreation = value.confirmLUNMappingCreation;
	}

	// Field hostPortRef of class HostPort
	private HostPortRef hostPortRef = new HostPortRef();

	public HostPortRef getHostPortRef() {
		return this.hostPortRef;
	}
	
	public void setHostPortRef(HostPortRef value) {
		this.hostPortRef = value;
	}	
	
	// Field hostPortName of class HostPort
	private HostPortName hostPortName = new HostPortName();

	public HostPortName getHostPortName() {
		return this.hostPortName;
	}
	
	public void setHostPortName(HostPortName value) {
		this.hostPortName = value;
	}	
	
	// Field label of class HostPort
	private UserAssignedLabel label = new UserAssignedLabel();

	public UserAssignedLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(UserAssignedLabel value) {
		this.label = value;
	}	
	
	// Field hostRef of class HostPort
	private HostRef hostRef = new HostRef();

	public HostRef getHostRef() {
		return this.hostRef;
	}
	
	public void setHostRef(HostRef value) {
		this.hostRef = value;
	}	
	
	// Field hostPortTypeIndex of class HostPort
	private int hostPortTypeIndex;

	public int getHostPortTypeIndex() {
		return this.hostPortTypeIndex;
	}
	
	public void setHostPortTypeIndex(int value) {
		this.hostPortTypeIndex = value;
	}	
	
	// Field isSAControlled of class HostPort
	private boolean isSAControlled;

	public boolean getIsSAControlled() {
		return this.isSAControlled;
	}
	
	public void setIsSAControlled(boolean value) {
		this.isSAControlled = value;
	}	
	
	// Field confirmLUNMappingCreation of class HostPort
	private boolean confirmLUNMappingCreation;

	public boolean getConfirmLUNMappingCreation() {
		return this.confirmLUNMappingCreation;
	}
	
	public void setConfirmLUNMappingCreation(boolean value) {
		this.confirmLUNMappingCreation = value;
	}	
	
	/**
	 * XDR encode the HostPort object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// This is a length-prefixed record, and the field order below must match xdrDecode
		// exactly.
		int length = xdr.prepareLength();
		hostPortRef.xdrEncode( xdr );
		// hostPortName is written as 8 fixed bytes with no count or record length of its own.
		hostPortName.xdrEncode( xdr );
		label.xdrEncode( xdr );
		hostRef.xdrEncode( xdr );
		// An XDR int and each XDR boolean take 4 bytes, so these three fields add 12 bytes to the
		// record.
		xdr.putInt( hostPortTypeIndex );
		xdr.putBoolean( isSAControlled );
		xdr.putBoolean( confirmLUNMappingCreation );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HostPort object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		// The end position is the position after this length word plus nbytes.
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortRef.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortName.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			label.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostRef.xdrDecode( xdr );
		}
	
		// Fields past the end of a short record keep their current values. On a fresh object these
		// are 0, false and false.
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortTypeIndex  = xdr.getInt();
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			isSAControlled  = xdr.getBoolean();
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			confirmLUNMappingCreation  = xdr.getBoolean();
		}
	
		// Skips any trailing bytes this class does not read.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
