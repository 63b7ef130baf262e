/*
 * Checks how the SYMbol types write and read XDR: the exact wire bytes, decoding them back, union
 * discriminants that choose an arm, copy constructors, and the length word that lets readers of
 * different versions share one stream. Each struct tested here starts with a length word that
 * counts the bytes after it. The decoder uses that length both to skip fields it does not know and
 * to reject fields that run past it. Streams come either from an encoder's message or from hex
 * text through the in helper.
 */
package zaltevo.versioned.symbol;

import static org.junit.Assert.*;

import java.util.HexFormat;
import org.junit.Test;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDROutputStream;

/**
 * The XDR rules of the SYMbol types: wire layout, unions and versioned skipping.
 */
public class SymbolXdrTest
{
    /**
     * Spaces in the hex text only group the words for reading and are removed before parsing, so
     * "0000 0001" and "00000001" give the same stream.
     */
    private static XDRInputStream in(String hex)
    {
        return new XDRInputStream(new XDRMessageIOV(HexFormat.of().parseHex(hex.replace(" ", ""))));
    }

    /**
     * Gives the lowercase hex of the whole encoded message, which is the form the expected strings
     * below are compared against.
     */
    private static String hex(XDROutputStream out)
    {
        return HexFormat.of().formatHex(out.getMessage().getData());
    }

    @Test
    public void esmWireBytesAndRoundTrip() throws RPCError
    {
        Esm esm = new Esm();
        esm.getEsmRef().setRefToken(new byte[] {1, 2, 3});
        esm.setStatus(new ESMStatus(ESMStatus.ESM_STAT_FAILED));
        esm.setNonRedundantAccess(true);
        esm.setPartNumber("ab");
        esm.setManufacturerDate(0x0102030405060708L);
        esm.setWorkingChannel(7);
        esm.setReserved2(new byte[] {9});
        // The length word 0x5c is 92, the number of bytes after it. The three-byte token takes
        // eight bytes: its length word, then the token plus one padding zero. "ab" is padded to
        // eight bytes in the same way.
        XDROutputStream out = new XDROutputStream();
        esm.xdrEncode(out);
        // length word, ref padded to 4, status, empty Location, bool, "ab", null string, long,
        // three null strings, interface union, null string, int, two speeds, null fixed[8], opaque<>
        assertEquals(("0000005c 00000003010203 00 00000002 00000000 00000001 0000000261620000 00000000"
                      + " 0102030405060708 000000000000000000000000 0000000400000000 00000000 00000007"
                      + " 0000000000000000 0000000000000000 0000000109000000").replace(" ", ""), hex(out));

        Esm back = new Esm();
        back.xdrDecode(new XDRInputStream(out.getMessage()));
        assertArrayEquals(new byte[] {1, 2, 3}, back.getEsmRef().getRefToken());
        assertEquals(ESMStatus.ESM_STAT_FAILED, back.getStatus().getValue());
        assertTrue(back.getNonRedundantAccess());
        assertEquals("ab", back.getPartNumber());
        // Fields that were never set come back in their empty forms: the null serial number
        // decodes as an empty string, and the unset fixed reserved field decodes as eight zero
        // bytes.
        assertEquals("", back.getSerialNumber());
        assertEquals(0x0102030405060708L, back.getManufacturerDate());
        assertEquals(7, back.getWorkingChannel());
        assertArrayEquals(new byte[8], back.getReserved1());
        assertArrayEquals(new byte[] {9}, back.getReserved2());
    }

    @Test
    public void driveTypeDataUnionArms() throws RPCError
    {
        DriveTypeData scsi = new DriveTypeData();
        scsi.setDriveType(new DriveType(DriveType.DRIVE_TYPE_SCSI));
        XDROutputStream out = new XDROutputStream();
        // The length 8 covers the discriminant and the single zero word of the SCSI arm.
        scsi.xdrEncode(out);
        assertEquals("000000080000000100000000", hex(out));

        DriveTypeData fibre = new DriveTypeData();
        fibre.setDriveType(new DriveType(DriveType.DRIVE_TYPE_FIBRE));
        fibre.setFibre(new FibreDriveAddress[] {new FibreDriveAddress(), new FibreDriveAddress()});
        out = new XDROutputStream();
        // The length 0x10 is 16: the discriminant, the array count 2, and one four-byte word for
        // each default FibreDriveAddress.
        fibre.xdrEncode(out);
        assertEquals("0000001000000002000000020000000000000000", hex(out));
        DriveTypeData back = new DriveTypeData();
        back.xdrDecode(new XDRInputStream(out.getMessage()));
        assertEquals(DriveType.DRIVE_TYPE_FIBRE, back.getDriveType().getValue());
        assertEquals(2, back.getFibre().length);

        // a fibre count the structure's length can not hold
        assertThrows(IllegalArgumentException.class,
                     () -> new DriveTypeData().xdrDecode(in("00000008 00000002 7fffffff")));
    }

    @Test
    public void copiesOfUnionsKeepTheirArm() throws RPCError
    {
        DriveTypeData drive = new DriveTypeData();
        drive.setDriveType(new DriveType(DriveType.DRIVE_TYPE_SCSI));
        EncryptedPassword password = new EncryptedPassword();
        password.setType(new EncryptionType(EncryptionType.ENCRYPT_PKCS5_SHA1_DES));
        ESMInterfaceTypeData esm = new ESMInterfaceTypeData();
        esm.setIoInterfaceType(new IOInterfaceType(2));
        XDROutputStream out = new XDROutputStream();
        XDROutputStream copies = new XDROutputStream();
        drive.xdrEncode(out);
        password.xdrEncode(out);
        esm.xdrEncode(out);
        // Each copy is encoded into its own stream in the same order as the originals, so equal
        // hex means every copy kept its discriminant and the data of its arm.
        new DriveTypeData(drive).xdrEncode(copies);
        new EncryptedPassword(password).xdrEncode(copies);
        new ESMInterfaceTypeData(esm).xdrEncode(copies);
        assertEquals(hex(out), hex(copies));
    }

    @Test
    public void versionedStructReadByOlderAndNewerReader() throws RPCError
    {
        // a newer writer: one field more inside the length, then the next item
        XDROutputStream out = new XDROutputStream();
        // prepareLength reserves the length word and returns its position, and setLength fills it
        // in once the fields are written. The trailing string therefore counts inside the struct,
        // while 0x5a5a lies after it.
        int length = out.prepareLength();
        Host written = new Host();
        written.getClusterRef().setRefToken(new byte[] {6});
        written.getHostRef().xdrEncode(out);
        written.getClusterRef().xdrEncode(out);
        written.getLabel().xdrEncode(out);
        out.putBoolean(true);
        out.putBoolean(true);
        out.putString("field of a later version");
        out.setLength(length);
        out.putInt(0x5a5a);
        XDRInputStream xdr = new XDRInputStream(out.getMessage());
        Host host = new Host();
        host.xdrDecode(xdr);
        assertArrayEquals(new byte[] {6}, host.getClusterRef().getRefToken());
        assertTrue(host.getIsSAControlled() && host.getConfirmLUNMappingCreation());
        // Reading 0x5a5a next shows that the decoder skipped the unknown string up to the end of
        // the length.
        assertEquals(0x5a5a, xdr.getInt());

        // an older writer: the length ends before the two booleans
        xdr = in("00000014 00000001 05000000 00000001 06000000 00000000 00005a5a");
        // The length 0x14 is 20: eight bytes for each one-byte reference and four for the empty
        // label, so both booleans lie outside the struct.
        host = new Host();
        // The preset true survives decoding, which shows that fields the length does not reach
        // keep their prior values instead of being reset.
        host.setConfirmLUNMappingCreation(true);
        host.xdrDecode(xdr);
        assertArrayEquals(new byte[] {5}, host.getHostRef().getRefToken());
        assertFalse(host.getIsSAControlled());
        assertTrue(host.getConfirmLUNMappingCreation());
        assertEquals(0x5a5a, xdr.getInt());

        // fields that run past the length are an error, not a silent misread
        RPCError e = assertThrows(RPCError.class, () -> new Host().xdrDecode(in("00000002 00000001 05000000")));
        // A length of 2 cannot even hold the reference's own length word, so decoding fails with
        // an error whose message names the overrun.
        assertTrue(e.getMessage(), e.getMessage().contains("overran"));
    }
}
