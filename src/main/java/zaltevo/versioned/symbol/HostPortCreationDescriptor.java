package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostPortCreationDescriptor maps to structure HostPortCreationDescriptor
 */
public class HostPortCreationDescriptor implements XDRType, SYMbolAPIConstants {
		

	public HostPortCreationDescriptor() {
	}

	/**
	 * Shallow copy: hostPortName, label and hostRef are shared with the source. hostPortTypeIndex
	 * is copied by value.
	 */
	public HostPortCreationDescriptor(HostPortCreationDescriptor value) {
		this.hostPortName = value.hostPortName;
		this.label = value.label;
		this.hostPortTypeIndex = value.hostPortTypeIndex;
		this.hostRef = value.hostRef;
	}

	// Field hostPortName of class HostPortCreationDescriptor
	private HostPortName hostPortName = new HostPortName();

	public HostPortName getHostPortName() {
		return this.hostPortName;
	}
	
	public void setHostPortName(HostPortName value) {
		this.hostPortName = value;
	}	
	
	// Field label of class HostPortCreationDescriptor
	private UserAssignedLabel label = new UserAssignedLabel();

	public UserAssignedLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(UserAssignedLabel value) {
		this.label = value;
	}	
	
	// Field hostPortTypeIndex of class HostPortCreationDescriptor
	private int hostPortTypeIndex;

	public int getHostPortTypeIndex() {
		return this.hostPortTypeIndex;
	}
	
	public void setHostPortTypeIndex(int value) {
		this.hostPortTypeIndex = value;
	}	
	
	// Field hostRef of class HostPortCreationDescriptor
	private HostRef hostRef = new HostRef();

	public HostRef getHostRef() {
		return this.hostRef;
	}
	
	public void setHostRef(HostRef value) {
		this.hostRef = value;
	}	
	
	/**
	 * XDR encode the HostPortCreationDescriptor object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		int length = xdr.prepareLength();
		hostPortName.xdrEncode( xdr );
		label.xdrEncode( xdr );
		// Here hostPortTypeIndex comes before hostRef, while HostPort writes it after hostRef.
		// xdrDecode must mirror this order.
		xdr.putInt( hostPortTypeIndex );
		hostRef.xdrEncode( xdr );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HostPortCreationDescriptor object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// Each field is read only while bytes remain before the end of the record.
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortName.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			label.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortTypeIndex  = xdr.getInt();
		}
	
		// A record that ends before hostRef leaves the existing HostRef untouched.
		if ( xdr.getPosition() < endXdrPtr ) {
			hostRef.xdrDecode( xdr );
		}
	
		// Skips trailing bytes so the next item starts after this record.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
