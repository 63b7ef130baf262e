package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostCreationDescriptor maps to structure HostCreationDescriptor
 */
public class HostCreationDescriptor implements XDRType, SYMbolAPIConstants {
		

	public HostCreationDescriptor() {
	}

	/**
	 * Shallow copy: label and clusterRef are shared with the source object.
	 */
	public HostCreationDescriptor(HostCreationDescriptor value) {
		this.label = value.label;
		this.clusterRef = value.clusterRef;
	}

	// Field label of class HostCreationDescriptor
	private UserAssignedLabel label = new UserAssignedLabel();

	public UserAssignedLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(UserAssignedLabel value) {
		this.label = value;
	}	
	
	// Field clusterRef of class HostCreationDescriptor
	private ClusterRef clusterRef = new ClusterRef();

	public ClusterRef getClusterRef() {
		return this.clusterRef;
	}
	
	public void setClusterRef(ClusterRef value) {
		this.clusterRef = value;
	}	
	
	/**
	 * XDR encode the HostCreationDescriptor object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// The order, label then clusterRef, must match xdrDecode.
		int length = xdr.prepareLength();
		label.xdrEncode( xdr );
		clusterRef.xdrEncode( xdr );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HostCreationDescriptor object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// If a record ends after label, clusterRef keeps its current value.
		if ( xdr.getPosition() < endXdrPtr ) {
			label.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			clusterRef.xdrDecode( xdr );
		}
	
		// Skips trailing bytes beyond the two known fields.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
