package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.XDRMessageIOV;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

/**
 * UTMDevice<BR>
 *
 * An open disk of this host, reached through the agent library. Through a
 * UTM device (the UTM LUN of an array controller) it carries SCSI inquiries
 * and RPC messages to the controller in 512-byte blocks: the request is
 * written at the token the controller hands out at block 0x201, and the
 * answer is polled for at the token.
 */
public class UTMDevice
{
    public  static final int    BLOCK_SIZE = 512;
    /**
     * Block 0x201 (513) is both where a UTM LUN shows the cookie and where token requests are
     * written.
     */
    public  static final int    UTM_BLOCK = 0x201;
    /**
     * Every block the host writes starts with this cookie; it is compared byte for byte, one byte
     * per char.
     */
    public  static final String MAGIC_COOKIE = "|MagicCookieEnablesfeaturesforRAIDManagement|" +
                                               " |tnemeganaMDIARrofserutaefselbanEeikooCcigaM|" +
                                               " UTM UTM UTM UTM    MTU MTU MTU MTU $";
    public  static final String TOKEN_REQUEST = "Get UTM Token Value";
    // Offsets in the blocks the controller answers with
    public  static final int    UTM_STATUS_OFFSET = 40;
    /**
     * Offsets 40 to 52 are big-endian ints; the answer data starts at 52.
     */
    public  static final int    SCSI_STATUS_OFFSET = 44;
    public  static final int    DATA_LENGTH_OFFSET = 48;
    public  static final int    DATA_OFFSET = 52;
    // Offsets in the blocks the host writes
    public  static final int    HOST_TAG_OFFSET = 160;
    public  static final int    LUN_OFFSET = 164;
    public  static final int    CDB_OFFSET = 168;
    public  static final int    MESSAGE_LENGTH_OFFSET = 176;
    public  static final int    TOKEN_REQUEST_OFFSET = 184;
    // The system property that names the agent library class
    public  static final String LIBRARY_PROPERTY = "zaltevo.agent.library";

    /**
     * In milliseconds: with a 30-second timeout, a transaction makes at most about 300 polling
     * reads.
     */
    private static final int    POLL_INTERVAL = 100;

    private static AgentLibrary m_Library = null;
    /**
     * The upper half is random with bit 31 cleared, so tags are never negative; the lower half
     * counts requests from 0.
     */
    private static int          m_HostTag = new Random().nextInt() & 0x7fff0000;

    private String m_DeviceName = null;
    private int    m_Handle = -1;

/**
 * Opens the UTM device for the given descriptor.
 *
 * @param theUTMDeviceDescriptor the UTM device
 * @exception IOException the device can not be opened or is not a UTM device
 */
    public UTMDevice(UTMDeviceDescriptor theUTMDeviceDescriptor) throws IOException
    {
        this(theUTMDeviceDescriptor.getDeviceName(), false);
    }

/**
 * Opens a disk.
 *
 * @param deviceName the OS name of the disk
 * @param anyDisk true to open any disk, false when it must be a UTM device
 * @exception IOException the disk can not be opened, or is not the UTM device asked for
 */
    public UTMDevice(String deviceName, boolean anyDisk) throws IOException
    {
        // isUTMDevice opens and closes its own handle, so a disk that is not a UTM device is never
        // left open here.
        if (!anyDisk && !isUTMDevice(deviceName, new byte[BLOCK_SIZE]))
            throw new IOException(deviceName + " is not a UTM device");
        m_DeviceName = deviceName;
        m_Handle = library().open(deviceName);
    }

/**
 * Loads the agent library named by the system property zaltevo.agent.library.
 *
 * @exception IOException saying why the library can not be loaded
 */
    public static synchronized void loadAgentLibrary() throws IOException
    {
        // The library is loaded only once; being synchronized, two threads can not both load it.
        if (m_Library != null)
            return;
        String className = System.getProperty(LIBRARY_PROPERTY);
        if (className == null || className.length() == 0)
            throw new IOException("No agent library is configured: set the system property " + LIBRARY_PROPERTY);
        try
        {
            // The class needs a no-argument constructor and must implement AgentLibrary; any
            // failure, a wrong type included, becomes the IOException below.
            m_Library = (AgentLibrary) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            Trace.printStackTrace(2, e);
            // The cause is shown when there is one, so an exception thrown inside the library's
            // constructor is reported instead of its wrapper.
            throw new IOException("The agent library " + className + " can not be loaded: " +
                                  (e.getCause() != null ? e.getCause() : e));
        }
        Trace.println(2, "UTMDevice: loaded the agent library " + className);
    }

    /**
     * Loads on first use, so a missing or unloadable library shows up as an IOException at the
     * first disk access.
     */
    private static AgentLibrary library() throws IOException
    {
        loadAgentLibrary();
        return m_Library;
    }

/**
 * @return String[] the OS names of every disk on this host
 */
    public static String[] nativeGetAllDiskDevices() throws IOException
    {
        return library().getAllDiskDevices();
    }

/**
 * Lists the UTM devices among the disks of this host.
 *
 * @return UTMDeviceDescriptor[] a descriptor for each UTM device
 */
    public static UTMDeviceDescriptor[] getAllUTMDevices() throws IOException
    {
        String[] deviceNames = nativeGetAllDiskDevices();
        Vector devices = new Vector();
        byte[] buffer = new byte[BLOCK_SIZE];

        for (int i = 0; i < deviceNames.length; i++)
        {
            try
            {
                // One buffer serves every disk; a disk that can not be read is left out instead of
                // failing the whole list.
                if (isUTMDevice(deviceNames[i], buffer))
                    devices.addElement(new UTMDeviceDescriptor(deviceNames[i]));
            }
            catch (IOException e)
            {
                Trace.println(2, "UTMDevice: can not read " + deviceNames[i] + ": " + e.getMessage());
            }
        }
        UTMDeviceDescriptor[] descriptors = new UTMDeviceDescriptor[devices.size()];
        devices.copyInto(descriptors);
        return descriptors;
    }

/**
 * Tells whether a disk is a UTM device: a UTM LUN shows the magic cookie in block 0x201.
 *
 * @param deviceName the OS name of the disk
 * @param buffer receives block 0x201 of the disk
 * @return boolean true for a UTM device
 */
    public static boolean isUTMDevice(String deviceName, byte[] buffer) throws IOException
    {
        AgentLibrary theLibrary = library();
        int handle = theLibrary.open(deviceName);
        try
        {
            // Exactly one block is read, so the buffer must hold at least 512 bytes.
            theLibrary.read(handle, UTM_BLOCK, buffer, 1);
        }
        finally
        {
            // The handle is closed even when the read fails.
            theLibrary.close(handle);
        }
        // Only the first MAGIC_COOKIE.length() bytes are compared; ISO-8859-1 maps each byte to
        // one char, matching setAsciiBytes.
        return new String(buffer, 0, MAGIC_COOKIE.length(), "ISO-8859-1").equals(MAGIC_COOKIE);
    }

/**
 * Closes the device.
 */
    public void close()
    {
        // -1 marks a closed device, so closing twice does nothing.
        if (m_Handle != -1)
            m_Library.close(m_Handle);
        m_Handle = -1;
    }

    public void read(int block, byte[] buffer, int count) throws IOException
    {
        library().read(m_Handle, block, buffer, count);
    }

    public void write(int block, byte[] buffer, int count) throws IOException
    {
        library().write(m_Handle, block, buffer, count);
    }

/**
 * Sends a SCSI inquiry through the native code of the agent library.
 *
 * @exception NoSuchAlgorithmException the agent library has no native inquiry
 */
    public void doSCSIInquiry(byte[] cdb, byte[] response, int lun) throws IOException, NoSuchAlgorithmException
    {
        library().doSCSIInquiry(m_Handle, cdb, response, lun);
    }

/**
 * @return String the OS name of the disk for the LUN on this device's path, or "" when there is none
 */
    public String getOSNameForLUN(int lun, String deviceName, String wwn)
    {
        String name = m_Library.getOSNameForLUN(deviceName, lun, wwn);
        // A null from the library becomes "", so callers test for one value only.
        return (name == null) ? "" : name;
    }

/**
 * Carries one RPC message to the controller behind this UTM device and returns its answer.
 *
 * @param sendMsg the RPC call
 * @param timeout how long the controller may take, in seconds
 * @return XDRMessageIOV the RPC reply
 * @exception IOException the transaction failed or timed out
 */
    public XDRMessageIOV doUTMTransaction(XDRMessageIOV sendMsg, int timeout) throws IOException
    {
        byte[] block = new byte[BLOCK_SIZE];
        int length = sendMsg.getLength();
/*
 *      Ask the controller for the token at which to place the request.
 */
        setAsciiBytes(MAGIC_COOKIE, block, 0);
        // Every block the host writes carries a tag of its own.
        intTo4Bytes(generateHostTag(), block, HOST_TAG_OFFSET);
        setAsciiBytes(TOKEN_REQUEST, block, TOKEN_REQUEST_OFFSET);
        write(UTM_BLOCK, block, 1);
        read(UTM_BLOCK, block, 1);
        // A nonzero status means the token request was refused; nothing more is written.
        if (bytesToInt(block, UTM_STATUS_OFFSET) != 0)
            throw new IOException("UTM token request on " + m_DeviceName + " failed with UTM status " +
                                  bytesToInt(block, UTM_STATUS_OFFSET));
        // The token is the block number at which the request is written and the answer read.
        int token = bytesToInt(block, DATA_OFFSET);
/*
 *      Write the request: a header block, then the message in as many blocks as it needs.
 */
        int blocks = 1 + (length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        byte[] request = new byte[blocks * BLOCK_SIZE];
        setAsciiBytes(MAGIC_COOKIE, request, 0);
        intTo4Bytes(generateHostTag(), request, HOST_TAG_OFFSET);
        intTo4Bytes(length, request, MESSAGE_LENGTH_OFFSET);
        // The message starts in the second block; the header block carries only the cookie, the
        // tag and the length.
        System.arraycopy(sendMsg.getData(), 0, request, BLOCK_SIZE, length);
        if (Trace.isTracing(49))
            Trace.printBuffer(49, "UTMDevice: writing " + blocks + " block(s) to token 0x" +
                              Integer.toHexString(token) + " of " + m_DeviceName, request);
        write(token, request, blocks);
/*
 *      Poll at the token until the controller has answered.
 */
        long deadline = System.currentTimeMillis() + timeout * 1000L;
        while (true)
        {
            read(token, block, 1);
            // A zero status at the token means the answer is ready; any other value is read as not
            // ready yet.
            if (bytesToInt(block, UTM_STATUS_OFFSET) == 0)
                break;
            // The deadline is checked after the read, so an answer that is ready is taken even
            // when late, and at least one read is always made.
            if (System.currentTimeMillis() > deadline)
                throw new IOException("UTM transaction on " + m_DeviceName + " timed out after " + timeout + " seconds");
            try
            {
                Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the transaction like any other transport failure.
                throw new IOException("UTM transaction on " + m_DeviceName + " interrupted");
            }
        }
        int scsiStatus = bytesToInt(block, SCSI_STATUS_OFFSET);
        if (scsiStatus != 0)
            throw new IOException("UTM transaction on " + m_DeviceName + " failed with SCSI status " + scsiStatus);
/*
 *      Read the whole answer.
 */
        int replyLength = bytesToInt(block, DATA_LENGTH_OFFSET);
        // The answer spans the 52-byte header plus the reply: 1000 bytes give (52 + 1000 + 511) /
        // 512 = 3 blocks.
        blocks = (DATA_OFFSET + replyLength + BLOCK_SIZE - 1) / BLOCK_SIZE;
        byte[] answer = new byte[blocks * BLOCK_SIZE];
        read(token, answer, blocks);
        if (Trace.isTracing(49))
            Trace.printBuffer(49, "UTMDevice: read " + blocks + " block(s) from token 0x" +
                              Integer.toHexString(token) + " of " + m_DeviceName, answer);
        byte[] reply = new byte[replyLength];
        // The reply starts DATA_OFFSET bytes into the first answer block.
        System.arraycopy(answer, DATA_OFFSET, reply, 0, replyLength);
        return new XDRMessageIOV(reply);
    }

/**
 * @return int the big-endian integer at the offset
 */
    public static int bytesToInt(byte[] buffer, int offset)
    {
        // The & 0xff stops a byte's sign from spreading into the higher bits: the bytes 00 00 01
        // F4 give 500.
        return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16) |
               ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

/**
 * Places an integer big-endian at the offset.
 */
    public static void intTo4Bytes(int value, byte[] buffer, int offset)
    {
        // The >>> shift and the cast keep only the wanted 8 bits in each byte.
        buffer[offset]     = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }

/**
 * Places the ASCII bytes of a string at the offset.
 */
    public static void setAsciiBytes(String text, byte[] buffer, int offset)
    {
        // Each char becomes one byte, keeping its low 8 bits; only ASCII strings are passed here.
        for (int i = 0; i < text.length(); i++)
            buffer[offset + i] = (byte) text.charAt(i);
    }

/**
 * @return int a tag for the next request of this host: a number drawn for this
 *         process in the upper half, a request count in the lower half
 */
    public static synchronized int generateHostTag()
    {
        // The count wraps within 16 bits and leaves the upper half alone: 0x1234FFFF is followed
        // by 0x12340000.
        m_HostTag = (m_HostTag & 0x7fff0000) | ((m_HostTag + 1) & 0xffff);
        return m_HostTag;
    }
}
