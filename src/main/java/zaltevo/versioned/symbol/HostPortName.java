package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HostPortName maps to structure HostPortName
 */
public class HostPortName implements XDRType, SYMbolAPIConstants {
		

	public HostPortName() {
	}

	public HostPortName(HostPortName value) {
		this.value = value.value;
	}

	// Field value of class HostPortName
	private byte[] value;

	public byte[] getValue() {
		return this.value;
	}
	
	public void setValue(byte[] value) {
		this.value = value;
	}	
	
	/**
	 * XDR encode the HostPortName object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		// Always exactly 8 bytes, with no count and no record length. Because 8 is a multiple of
		// 4, no padding is added.
		xdr.putFixedOpaque( value, 8 );
	}
	
	
	/**
	 * XDR decode the HostPortName object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		// This always consumes 8 bytes. No end check is needed because the size is fixed.
		value = xdr.getFixedOpaque(8);
	
	}
}
