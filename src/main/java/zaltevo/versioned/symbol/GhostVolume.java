package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class GhostVolume maps to structure GhostVolume
 */
public class GhostVolume implements XDRType, SYMbolAPIConstants {
		

	public GhostVolume() {
	}

	/**
	 * Shallow copy: the byte arrays and volumeRef are shared with the source, so a change made
	 * through either object shows in both.
	 */
	public GhostVolume(GhostVolume value) {
		this.worldWideName = value.worldWideName;
		this.volumeRef = value.volumeRef;
		this.reserved1 = value.reserved1;
		this.reserved2 = value.reserved2;
	}

	// Field worldWideName of class GhostVolume
	private byte[] worldWideName;

	public byte[] getWorldWideName() {
		return this.worldWideName;
	}
	
	public void setWorldWideName(byte[] value) {
		this.worldWideName = value;
	}	
	
	// Field volumeRef of class GhostVolume
	private GhostVolRef volumeRef = new GhostVolRef();

	public GhostVolRef getVolumeRef() {
		return this.volumeRef;
	}
	
	public void setVolumeRef(GhostVolRef value) {
		this.volumeRef = value;
	}	
	
	// Field reserved1 of class GhostVolume
	private byte[] reserved1;

	public byte[] getReserved1() {
		return this.reserved1;
	}
	
	public void setReserved1(byte[] value) {
		this.reserved1 = value;
	}	
	
	// Field reserved2 of class GhostVolume
	private byte[] reserved2;

	public byte[] getReserved2() {
		return this.reserved2;
	}
	
	public void setReserved2(byte[] value) {
		this.reserved2 = value;
	}	
	
	/**
	 * XDR encode the GhostVolume object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// Reserves the record-length word, which setLength fills in once all fields are written;
		// xdrDecode uses it to find the end of the record.
		int length = xdr.prepareLength();
		// A variable opaque is a 4-byte count plus the data padded to a multiple of 4, so a 5-byte
		// name takes 4 + 5 + 3 = 12 bytes.
		xdr.putVariableOpaque( worldWideName );
		volumeRef.xdrEncode( xdr );
		// reserved1 is always 12 bytes on the wire with no count, unlike the two variable opaques
		// around it.
		xdr.putFixedOpaque( reserved1, 12 );
		xdr.putVariableOpaque( reserved2 );
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the GhostVolume object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// Each field is read only while bytes remain in the record, so a shorter record leaves the
		// later fields at their current values.
		if ( xdr.getPosition() < endXdrPtr ) {
			worldWideName  = xdr.getVariableOpaque();
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			volumeRef.xdrDecode( xdr );
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			reserved1  = xdr.getFixedOpaque(12);
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			reserved2  = xdr.getVariableOpaque();
		}
	
		// Skips trailing bytes this class does not read, so the stream ends up at the next item.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
