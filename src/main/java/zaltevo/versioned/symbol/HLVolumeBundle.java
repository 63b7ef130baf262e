/*
 * Holds five arrays of volume records and converts them to and from XDR. Encoding reserves a
 * length with prepareLength, writes each array as a count followed by each element's own encoding,
 * then passes the reserved value to setLength. Decoding reads a byte count, works out where the
 * record ends, and reads each array only while bytes remain before that end. Both methods must
 * keep the same array order: snapshot, mirror, metadata, remote, volume copy.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDROutputStream;
import zaltevo.versioned.jrpc.XDRType;

/**
 *  Class HLVolumeBundle maps to structure HLVolumeBundle
 */
public class HLVolumeBundle implements XDRType, SYMbolAPIConstants {
		

	public HLVolumeBundle() {
	}

	/**
	 * Shares the five array references with value instead of copying them, so changing an element
	 * through one object shows in the other.
	 */
	public HLVolumeBundle(HLVolumeBundle value) {
		this.snapshotVol = value.snapshotVol;
		this.mirrorVol = value.mirrorVol;
		this.metadataVol = value.metadataVol;
		this.remoteVol = value.remoteVol;
		this.volumeCopy = value.volumeCopy;
	}

	// Field snapshotVol of class HLVolumeBundle
	private SnapshotVolume[] snapshotVol;

	public SnapshotVolume[] getSnapshotVol() {
		return this.snapshotVol;
	}
	
	public void setSnapshotVol(SnapshotVolume[] value) {
		this.snapshotVol = value;
	}	
	
	// Field mirrorVol of class HLVolumeBundle
	private MirrorProxyVolume[] mirrorVol;

	public MirrorProxyVolume[] getMirrorVol() {
		return this.mirrorVol;
	}
	
	public void setMirrorVol(MirrorProxyVolume[] value) {
		this.mirrorVol = value;
	}	
	
	// Field metadataVol of class HLVolumeBundle
	private MetadataVolume[] metadataVol;

	public MetadataVolume[] getMetadataVol() {
		return this.metadataVol;
	}
	
	public void setMetadataVol(MetadataVolume[] value) {
		this.metadataVol = value;
	}	
	
	// Field remoteVol of class HLVolumeBundle
	private RemoteVolume[] remoteVol;

	public RemoteVolume[] getRemoteVol() {
		return this.remoteVol;
	}
	
	public void setRemoteVol(RemoteVolume[] value) {
		this.remoteVol = value;
	}	
	
	// Field volumeCopy of class HLVolumeBundle
	private VolumeCopy[] volumeCopy;

	public VolumeCopy[] getVolumeCopy() {
		return this.volumeCopy;
	}
	
	public void setVolumeCopy(VolumeCopy[] value) {
		this.volumeCopy = value;
	}	
	
	/**
	 * XDR encode the HLVolumeBundle object.
	 * 
	 * @param xdr XDROutputStream stream
	 * @exception RPCError if encoding problems occur
	 */
	public void
	xdrEncode(XDROutputStream xdr) throws RPCError {
		
		int length = xdr.prepareLength();
		// A null array is written as count 0, and decoding that allocates an empty array, so null
		// comes back as length 0 rather than null.
		int snapshotVolCount = snapshotVol == null ? 0 : snapshotVol.length;
		xdr.putInt(snapshotVolCount);
		for(int i=0; i < snapshotVolCount; i++) {
			// Each element must be non-null, or this call throws NullPointerException partway
			// through the stream.
			snapshotVol[i].xdrEncode( xdr );
		}
		int mirrorVolCount = mirrorVol == null ? 0 : mirrorVol.length;
		xdr.putInt(mirrorVolCount);
		for(int i=0; i < mirrorVolCount; i++) {
			mirrorVol[i].xdrEncode( xdr );
		}
		int metadataVolCount = metadataVol == null ? 0 : metadataVol.length;
		xdr.putInt(metadataVolCount);
		for(int i=0; i < metadataVolCount; i++) {
			metadataVol[i].xdrEncode( xdr );
		}
		int remoteVolCount = remoteVol == null ? 0 : remoteVol.length;
		xdr.putInt(remoteVolCount);
		for(int i=0; i < remoteVolCount; i++) {
			remoteVol[i].xdrEncode( xdr );
		}
		int volumeCopyCount = volumeCopy == null ? 0 : volumeCopy.length;
		xdr.putInt(volumeCopyCount);
		for(int i=0; i < volumeCopyCount; i++) {
			volumeCopy[i].xdrEncode( xdr );
		}
		// Completes the length reserved before the first count, so a reader can find the record's
		// end.
		xdr.setLength( length );
	}
	
	
	/**
	 * XDR decode the HLVolumeBundle object.
	 * 
	 * @param xdr XDRInputStream stream
	 * @exception RPCError if decoding problems occur
	 */	
	public void
	xdrDecode(XDRInputStream xdr) throws RPCError {
		
		int nbytes = xdr.getInt();
		// Marks where this record ends; for example, position 100 with nbytes 40 gives 140.
		int endXdrPtr = xdr.getPosition() + nbytes;

	
		// If the record ends before this array, it is not read and the field keeps its current
		// value, which is null on a fresh object.
		if ( xdr.getPosition() < endXdrPtr ) {
			int length = xdr.getInt();
			// The count read from the stream sizes the array; each element is newly created and
			// then decodes itself from the stream.
			this.snapshotVol = new SnapshotVolume[length];
			for(int i=0; i < length; i++) {
				this.snapshotVol[i] = new SnapshotVolume();
				this.snapshotVol[i].xdrDecode(xdr);
			}
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			int length = xdr.getInt();
			this.mirrorVol = new MirrorProxyVolume[length];
			for(int i=0; i < length; i++) {
				this.mirrorVol[i] = new MirrorProxyVolume();
				this.mirrorVol[i].xdrDecode(xdr);
			}
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			int length = xdr.getInt();
			this.metadataVol = new MetadataVolume[length];
			for(int i=0; i < length; i++) {
				this.metadataVol[i] = new MetadataVolume();
				this.metadataVol[i].xdrDecode(xdr);
			}
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			int length = xdr.getInt();
			this.remoteVol = new RemoteVolume[length];
			for(int i=0; i < length; i++) {
				this.remoteVol[i] = new RemoteVolume();
				this.remoteVol[i].xdrDecode(xdr);
			}
		}
	
		if ( xdr.getPosition() < endXdrPtr ) {
			int length = xdr.getInt();
			this.volumeCopy = new VolumeCopy[length];
			for(int i=0; i < length; i++) {
				this.volumeCopy[i] = new VolumeCopy();
				this.volumeCopy[i].xdrDecode(xdr);
			}
		}
	
		// Moves past bytes this class does not read; for example, with the end at 140 and the
		// position at 132, it skips 8.
		xdr.skip(endXdrPtr - xdr.getPosition());
	}
}
