package standin;

import zaltevo.versioned.agent.AgentLibrary;
import zaltevo.versioned.agent.UTMDevice;
import zaltevo.versioned.jrpc.RPCServer;
import zaltevo.versioned.jrpc.XDRInputStream;
import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * STAND-IN, not product code: the disks of this host and the storage arrays
 * behind them, in place of the per-OS agent library and real hardware.
 *
 * It reads the file that the system property standin.config names (see
 * stubs/example-array.properties) and computes every answer from it: the
 * disk list, the SCSI inquiry pages, the UTM token exchange on the UTM LUNs,
 * and the controllers' answers to SYMbol calls (null and discover; any other
 * procedure is PROC_UNAVAIL), which use the project's own RPC code.
 */
public class StandInArray implements AgentLibrary
{
    private static final int BLOCK = UTMDevice.BLOCK_SIZE;
    private static final int CHECK_CONDITION = 2;

    /** A storage array of the configuration. */
    static class Array
    {
        String m_Label;
        byte[] m_Wwn;
        String m_Firmware;
        int    m_UtmLun;
        Map<Integer, String[]> m_Volumes = new TreeMap<>();   // LUN -> label, wwn, owner, preferred
    }

    /** An OS disk: a path to one LUN through one controller, or a plain disk. */
    static class Disk
    {
        Array m_Array;
        char  m_Controller;
        int   m_Lun;
        Map<Integer, byte[]> m_Blocks = new HashMap<>();
    }

    /** The UTM exchange state of one open handle. */
    static class Handle
    {
        Disk   m_Disk;
        int    m_Token = -1;
        byte[] m_TokenAnswer = null;
        byte[] m_Answer = null;
    }

    private boolean m_NativeInquiry;
    private Map<String, Disk> m_Disks = new LinkedHashMap<>();
    private Map<Integer, Handle> m_Handles = new HashMap<>();
    private int m_NextHandle = 1;

    public StandInArray() throws IOException
    {
        String file = System.getProperty("standin.config");
        if (file == null)
            throw new IOException("the stand-in array needs -Dstandin.config=<file>");
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            config.load(in);
        }
        m_NativeInquiry = Boolean.parseBoolean(config.getProperty("native.inquiry", "false"));
        Map<String, Array> arrays = new HashMap<>();
        for (String key : config.stringPropertyNames())
        {
            String[] part = key.split("\\.", 4);
            if (!part[0].equals("array") || part.length < 3)
                continue;
            Array array = arrays.computeIfAbsent(part[1], k -> new Array());
            String value = config.getProperty(key).trim();
            switch (part[2])
            {
                case "label":    array.m_Label = value; break;
                case "wwn":      array.m_Wwn = hex(value); break;
                case "firmware": array.m_Firmware = value; break;
                case "utm":      array.m_UtmLun = Integer.parseInt(value); break;
                case "volume":   array.m_Volumes.put(Integer.valueOf(part[3]), value.split(",")); break;
                default:         throw new IOException("unknown key " + key);
            }
        }
        for (String name : config.getProperty("disks", "").trim().split("\\s+"))
        {
            if (name.length() == 0)
                continue;
            Disk disk = new Disk();
            String[] path = config.getProperty("disk." + name, "").trim().split(",");
            if (path.length == 3)
            {
                disk.m_Array = arrays.get(path[0]);
                disk.m_Controller = path[1].charAt(0);
                disk.m_Lun = Integer.parseInt(path[2]);
                if (disk.m_Array == null)
                    throw new IOException("disk " + name + " names an unknown array " + path[0]);
            }
            m_Disks.put(name, disk);
        }
    }

    public synchronized String[] getAllDiskDevices()
    {
        return m_Disks.keySet().toArray(new String[0]);
    }

    public synchronized int open(String deviceName) throws IOException
    {
        Handle handle = new Handle();
        handle.m_Disk = m_Disks.get(deviceName);
        if (handle.m_Disk == null)
            throw new IOException("no such disk: " + deviceName);
        m_Handles.put(m_NextHandle, handle);
        return m_NextHandle++;
    }

    public synchronized void close(int handle)
    {
        m_Handles.remove(handle);
    }

    public synchronized void read(int handle, int block, byte[] buffer, int count) throws IOException
    {
        Handle h = handle(handle);
        for (int i = 0; i < count; i++)
        {
            int at = block + i;
            byte[] data;
            if (isUTM(h.m_Disk) && at == UTMDevice.UTM_BLOCK)
                data = (h.m_TokenAnswer != null) ? h.m_TokenAnswer : cookie();
            else if (isUTM(h.m_Disk) && h.m_Answer != null && at >= h.m_Token && (at - h.m_Token) * BLOCK < h.m_Answer.length)
                data = slice(h.m_Answer, at - h.m_Token);
            else
                data = h.m_Disk.m_Blocks.getOrDefault(at, new byte[BLOCK]);
            System.arraycopy(data, 0, buffer, i * BLOCK, BLOCK);
        }
    }

    public synchronized void write(int handle, int block, byte[] buffer, int count) throws IOException
    {
        Handle h = handle(handle);
        if (isUTM(h.m_Disk) && new String(buffer, 0, BLOCK, StandardCharsets.ISO_8859_1).startsWith(UTMDevice.MAGIC_COOKIE))
        {
            if (block == UTMDevice.UTM_BLOCK &&
                new String(buffer, UTMDevice.TOKEN_REQUEST_OFFSET, UTMDevice.TOKEN_REQUEST.length(),
                           StandardCharsets.ISO_8859_1).equals(UTMDevice.TOKEN_REQUEST))
            {
                // Hand out the token: the block at which this handle's next request goes
                h.m_Token = 0x10000 + 0x100 * handle;
                h.m_TokenAnswer = answer(0, intBytes(h.m_Token), 4);
                h.m_Answer = null;
                return;
            }
            if (block == h.m_Token)
            {
                h.m_Answer = request(h, buffer);
                return;
            }
        }
        for (int i = 0; i < count; i++)
            h.m_Disk.m_Blocks.put(block + i, slice(buffer, i));
    }

    public synchronized void doSCSIInquiry(int handle, byte[] cdb, byte[] response, int lun)
        throws IOException, NoSuchAlgorithmException
    {
        if (!m_NativeInquiry)
            throw new NoSuchAlgorithmException("this OS layer has no native inquiry");
        Disk disk = handle(handle).m_Disk;
        byte[] data = (disk.m_Array == null) ? plainInquiry(cdb) : inquiry(disk.m_Array, disk.m_Controller, disk.m_Lun, cdb);
        if (data == null)
            throw new IOException("CHECK CONDITION: inquiry page 0x" + Integer.toHexString(cdb[2] & 0xff) + " not supported");
        System.arraycopy(data, 0, response, 0, Math.min(response.length, data.length));
    }

    public synchronized String getOSNameForLUN(String utmDeviceName, int lun, String wwn)
    {
        Disk utm = m_Disks.get(utmDeviceName);
        if (utm == null || utm.m_Array == null)
            return "";
        String[] volume = utm.m_Array.m_Volumes.get(lun);
        String volumeWwn = (lun == utm.m_Array.m_UtmLun) ? hex(utm.m_Array.m_Wwn) : (volume == null) ? null : volume[1];
        for (Map.Entry<String, Disk> entry : m_Disks.entrySet())
        {
            Disk disk = entry.getValue();
            if (wwn.equals(volumeWwn) && disk.m_Array == utm.m_Array && disk.m_Controller == utm.m_Controller &&
                disk.m_Lun == lun)
                return entry.getKey();
        }
        return "";
    }

/**
 * Carries out a request written at the token: an RPC message when its length
 * is set, else a SCSI inquiry of the LUN it names.
 */
    private byte[] request(Handle h, byte[] buffer)
    {
        Array array = h.m_Disk.m_Array;
        int length = UTMDevice.bytesToInt(buffer, UTMDevice.MESSAGE_LENGTH_OFFSET);
        if (length > 0)
        {
            byte[] call = new byte[length];
            System.arraycopy(buffer, BLOCK, call, 0, length);
            XDRMessageIOV reply = new Controller(array, h.m_Disk.m_Controller).processMessage(new XDRMessageIOV(call));
            return (reply == null) ? answer(CHECK_CONDITION, new byte[0], 0) : answer(0, reply.getData(), reply.getLength());
        }
        byte[] cdb = new byte[6];
        System.arraycopy(buffer, UTMDevice.CDB_OFFSET, cdb, 0, 6);
        byte[] data = inquiry(array, h.m_Disk.m_Controller, UTMDevice.bytesToInt(buffer, UTMDevice.LUN_OFFSET), cdb);
        return (data == null) ? answer(CHECK_CONDITION, new byte[0], 0) : answer(0, data, 0);
    }

/**
 * The inquiry data of a LUN of an array as the given controller answers it,
 * or null when the controller does not support the page.
 */
    private static byte[] inquiry(Array array, char controller, int lun, byte[] cdb)
    {
        boolean utm = (lun == array.m_UtmLun);
        String[] volume = array.m_Volumes.get(lun);
        byte[] data = new byte[256];
        if ((cdb[1] & 1) == 0)
        {
            data[0] = (byte) ((utm || volume != null) ? 0x00 : 0x7f);      // 0x7f: no LUN here for this host
            data[4] = 31;
            ascii(data, 8, "ZALTEVO ");
            ascii(data, 16, utm ? "Universal Xport " : "RAID Volume     ");
            ascii(data, 32, array.m_Firmware);
            return data;
        }
        int page = cdb[2] & 0xff;
        data[1] = (byte) page;
        data[3] = (byte) ((cdb[4] & 0xff) - 4);
        switch (page)
        {
            case 0xC0: ascii(data, 4, "hwr4"); break;
            case 0xC1: ascii(data, 4, "fwr4"); break;
            case 0xC2: ascii(data, 4, "swr4"); break;
            case 0xC4:
                ascii(data, 4, "subs");
                data[29] = (byte) (controller == 'A' ? '1' : '2');
                break;
            case 0xC9:
                ascii(data, 4, "vac1");
                if (volume != null)
                {
                    data[8] = (byte) (volume[2].charAt(0) == controller ? 1 : 0);
                    data[9] = (byte) (volume[3].charAt(0) == controller ? 1 : 2);
                }
                break;
            case 0xC8:
                ascii(data, 4, "edid");
                byte[] wwn = utm ? array.m_Wwn : hex(volume[1]);
                data[11] = (byte) wwn.length;
                System.arraycopy(wwn, 0, data, 12, wwn.length);
                if (!utm)
                    label(data, 28, volume[0]);
                label(data, 106, array.m_Label);
                data[174] = (byte) lun;
                break;
            default:
                return null;
        }
        return data;
    }

    private static byte[] plainInquiry(byte[] cdb)
    {
        if ((cdb[1] & 1) != 0)
            return null;
        byte[] data = new byte[36];
        ascii(data, 8, "GENERIC Plain disk      0001");
        return data;
    }

/**
 * A SYMbol controller of an array: answers the null procedure and discover.
 */
    static class Controller extends RPCServer implements SYMbolAPIConstants
    {
        private Array m_Array;
        private char  m_Slot;

        Controller(Array array, char slot)
        {
            super(SYMBOL_PROGRAM, SYMBOL_VERSION);
            m_Array = array;
            m_Slot = slot;
        }

        public XDRType processCall(int proc, XDRInputStream xdrI)
        {
            switch (proc)
            {
                case 0:
                    return new XDRvoid();
                case 1:
                    char other = (m_Slot == 'A') ? 'B' : 'A';
                    DiscoveryResponse response = new DiscoveryResponse();
                    response.setControllers(new AccessibleController[] { accessible(m_Slot), accessible(other) });
                    response.setAgentId(new byte[0]);
                    return response;
                default:
                    return null;
            }
        }

        private AccessibleController accessible(char slot)
        {
            byte[] ref = new byte[m_Array.m_Wwn.length + 1];
            System.arraycopy(m_Array.m_Wwn, 0, ref, 0, m_Array.m_Wwn.length);
            ref[m_Array.m_Wwn.length] = (byte) slot;
            return new AccessibleController(new ControllerRef(ref), new SAIdentifier(m_Array.m_Wwn));
        }
    }

    private Handle handle(int handle) throws IOException
    {
        Handle h = m_Handles.get(handle);
        if (h == null)
            throw new IOException("disk handle " + handle + " is not open");
        return h;
    }

    private static boolean isUTM(Disk disk)
    {
        return disk.m_Array != null && disk.m_Lun == disk.m_Array.m_UtmLun;
    }

    private static byte[] cookie()
    {
        byte[] block = new byte[BLOCK];
        ascii(block, 0, UTMDevice.MAGIC_COOKIE);
        return block;
    }

/**
 * The blocks a controller answers with: UTM status 0, the SCSI status, the
 * data length when it is given, and the data from offset 52.
 */
    private static byte[] answer(int scsiStatus, byte[] data, int length)
    {
        byte[] answer = new byte[((UTMDevice.DATA_OFFSET + data.length + BLOCK - 1) / BLOCK) * BLOCK];
        UTMDevice.intTo4Bytes(scsiStatus, answer, UTMDevice.SCSI_STATUS_OFFSET);
        UTMDevice.intTo4Bytes(length, answer, UTMDevice.DATA_LENGTH_OFFSET);
        System.arraycopy(data, 0, answer, UTMDevice.DATA_OFFSET, data.length);
        return answer;
    }

    private static byte[] slice(byte[] data, int block)
    {
        byte[] slice = new byte[BLOCK];
        if (block * BLOCK < data.length)
            System.arraycopy(data, block * BLOCK, slice, 0, Math.min(BLOCK, data.length - block * BLOCK));
        return slice;
    }

    private static byte[] intBytes(int value)
    {
        byte[] bytes = new byte[4];
        UTMDevice.intTo4Bytes(value, bytes, 0);
        return bytes;
    }

    private static void ascii(byte[] buffer, int offset, String text)
    {
        UTMDevice.setAsciiBytes(text, buffer, offset);
    }

    private static void label(byte[] buffer, int lengthOffset, String text)
    {
        byte[] label = text.getBytes(StandardCharsets.UTF_16BE);
        buffer[lengthOffset] = (byte) label.length;
        System.arraycopy(label, 0, buffer, lengthOffset + 1, label.length);
    }

    private static byte[] hex(String text)
    {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    private static String hex(byte[] bytes)
    {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes)
            text.append(String.format("%02x", b & 0xff));
        return text.toString();
    }
}
