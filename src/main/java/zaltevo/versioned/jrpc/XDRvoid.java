package zaltevo.versioned.jrpc;

/**
 * XDRvoid<BR>
 *
 * The XDR void type: it encodes to, and decodes from, no bytes at all.
 */
public class XDRvoid implements XDRType
{
    /**
     * A non-null XDRvoid result makes RPCServer reply SUCCESS with no result bytes.
     */
    public void xdrEncode(XDROutputStream xdr) throws RPCError
    {
    }

    public void xdrDecode(XDRInputStream xdr) throws RPCError
    {
    }
}
