package zaltevo.versioned.jrpc;

/**
 * XDRType<BR>
 *
 * A type that can be written to and read from an XDR stream (RFC 4506).
 */
public interface XDRType
{
/**
 * XDR encode the object.
 *
 * @param xdr XDROutputStream stream
 * @exception RPCError if encoding problems occur
 */
    public void xdrEncode(XDROutputStream xdr) throws RPCError;

/**
 * XDR decode the object.
 *
 * @param xdr XDRInputStream stream
 * @exception RPCError if decoding problems occur
 */
    public void xdrDecode(XDRInputStream xdr) throws RPCError;
}
