package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class Host maps to structure Host
 */
public class Host implements XDRType, SYMbolAPIConstants {
		

	public Host() {
	}

	/**
	 * Shallow copy: hostRef, clusterRef and label are shared with the source. The booleans are
	 * copied by value.
	 */
	public Host(Host value) {
		this.hostRef = value.hostRef;
		this.clusterRef = value.clusterRef;
		this.label = value.label;
		this.isSAControlled = value.isSAControlled;
		this.confirmLUNMappingCreation = value.confirmLUNMappingCreation;
	}

	// Field hostRef of class Host
	private HostRef hostRef = new HostRef();

	public HostRef getHostRef() {
		return this.hostRef;
	}
	
	public void setHostRef(HostRef value) {
		this.hostRef = value;
	}	
	
	// Field clusterRef of class Host
	private ClusterRef clusterRef = new ClusterRef();

	public ClusterRef getClusterRef() {
		return this.clusterRef;
	}
	
	public void setClusterRef(ClusterRef value) {
		this.clusterRef = value;
	}	
	
	// Field label of class Host
	private UserAssignedLabel label = new UserAssignedLabel();

	public UserAssignedLabel getLabel() {
		return this.label;
	}
	
	public void setLabel(UserAssignedLabel value) {
		this.label = value;
	}	
	
	// Field isSAControlled of class Host
	private boolean isSAControlled;

	public boolean getIsSAControlled() {
		return this.isSAControlled;
	}
	
	public void setIsSAControlled(boolean value) {
		this.isSAControlled = value;
	}	
	
	// Field confirmLUNMappingCreation of class Host
	private boolean confirmLUNMappingCreation;

	public boolean getConfirmLUNMappingCreation() {
		return this.confirmLUNMappingCreation;
	}
	
	public void setConfirmLUNMappingCreation(boolean value) {
		this.confirmLUNMappingCreation = value;
	}	
	
	/**
	 * XDR encode the Host object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// The field order here must match xdrDecode. The length written by setLength lets the
		// decoder stop at, or skip to, the end of the record.
		int length = xdr.prepareLength();
		hostRef.xdrEncode( xdr );
		clusterRef.xdrEncode( xdr );
		label.xdrEncode( xdr );
		xdr.putBoolean( isSAControlled );
		xdr.putBoolean( confirmLUNMappingCreation );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the Host object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// Fields past the recorded length keep their current values. On a fresh object both
		// booleans stay false.
		if ( xdr.getPosition() < endXdrPtr ) {
			// Decodes into the existing HostRef. After setHostRef(null), this call and the
			// matching one in xdrEncode throw NullPointerException.
			hostRef.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			clusterRef.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			label.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			isSAControlled  = xdr.getBoolean();
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			confirmLUNMappingCreation  = xdr.getBoolean();
		}
	
		// Skips unread trailing bytes so the stream is left at the end of the record.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
