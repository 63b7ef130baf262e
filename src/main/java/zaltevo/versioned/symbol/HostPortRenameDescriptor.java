package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostPortRenameDescriptor maps to structure HostPortRenameDescriptor
 */
public class HostPortRenameDescriptor implements XDRType, SYMbolAPIConstants {
		

	public HostPortRenameDescriptor() {
	}

	/**
	 * Shallow copy: all three nested objects are shared with the source object.
	 */
	public HostPortRenameDescriptor(HostPortRenameDescriptor value) {
		this.hostPortRef = value.hostPortRef;
		this.hostPortName = value.hostPortName;
		this.label = value.label;
	}

	// Field hostPortRef of class HostPortRenameDescriptor
	private HostPortRef hostPortRef = new HostPortRef();

	public HostPortRef getHostPortRef() {
		return this.hostPortRef;
	}
	
	public void setHostPortRef(HostPortRef value) {
		this.hostPortRef = value;
	}	
	
	// Field hostPortName of class HostPortRenameDescriptor
	private HostPortName hostPortName = new HostPortName();

	public HostPortName getHostPortName() {
		return this.hostPortName;
	}
	
	public void setHostPortName(HostPortName value) {
		this.hostPortName = value;
	}	
	
	// Field label of class HostPortRenameDescriptor
	private UserAssignedLabel label = new UserAssignedLabel();

	public UserAssignedLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(UserAssignedLabel value) {
		this.label = value;
	}	
	
	/**
	 * XDR encode the HostPortRenameDescriptor object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// The order hostPortRef, hostPortName, label must match xdrDecode.
		int length = xdr.prepareLength();
		hostPortRef.xdrEncode( xdr );
		hostPortName.xdrEncode( xdr );
		label.xdrEncode( xdr );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HostPortRenameDescriptor object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// If the record ends early, the remaining fields keep their current values.
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortRef.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortName.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			label.xdrDecode( xdr );
		}
	
		// Skips trailing bytes that this class does not read.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
