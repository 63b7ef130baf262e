package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostPortTypeUpdateDescriptor maps to structure HostPortTypeUpdateDescriptor
 */
public class HostPortTypeUpdateDescriptor implements XDRType, SYMbolAPIConstants {
		

	public HostPortTypeUpdateDescriptor() {
	}

	/**
	 * hostPortRef is shared with the source. The index is copied by value.
	 */
	public HostPortTypeUpdateDescriptor(HostPortTypeUpdateDescriptor value) {
		this.hostPortRef = value.hostPortRef;
		this.hostPortTypeIndex = value.hostPortTypeIndex;
	}

	// Field hostPortRef of class HostPortTypeUpdateDescriptor
	private HostPortRef hostPortRef = new HostPortRef();

	public HostPortRef getHostPortRef() {
		return this.hostPortRef;
	}
	
	public void setHostPortRef(HostPortRef value) {
		this.hostPortRef = value;
	}	
	
	// Field hostPortTypeIndex of class HostPortTypeUpdateDescriptor
	private int hostPortTypeIndex;

	public int getHostPortTypeIndex() {
		return this.hostPortTypeIndex;
	}
	
	public void setHostPortTypeIndex(int value) {
		this.hostPortTypeIndex = value;
	}	
	
	/**
	 * XDR encode the HostPortTypeUpdateDescriptor object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		int length = xdr.prepareLength();
		hostPortRef.xdrEncode( xdr );
		// This adds 4 bytes, so the record length is the encoded size of hostPortRef plus 4.
		xdr.putInt( hostPortTypeIndex );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HostPortTypeUpdateDescriptor object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortRef.xdrDecode( xdr );
		}
	
		// If the record ends after hostPortRef, hostPortTypeIndex keeps its prior value, which is
		// 0 on a fresh object.
		if ( xdr.getPosition() < endXdrPtr ) {
			hostPortTypeIndex  = xdr.getInt();
		}
	
		// Skips trailing bytes after the two known fields.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
