package zaltevo.versioned.agent;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * AgentLibrary<BR>
 *
 * The per-OS layer through which UTMDevice reaches the disks: it lists them,
 * opens and closes them, reads and writes their 512-byte blocks and sends
 * them SCSI inquiries. UTMDevice.loadAgentLibrary loads the class that the
 * system property zaltevo.agent.library names.
 */
public interface AgentLibrary
{
/**
 * @return String[] the OS names of every disk on this host
 */
    public String[] getAllDiskDevices() throws IOException;

/**
 * @param deviceName the OS name of a disk
 * @return int the handle of the open disk
 */
    public int open(String deviceName) throws IOException;

    /**
     * Releases a handle from open and reports no error; isUTMDevice opens and closes a handle
     * around each probe read.
     */
    public void close(int handle);

/**
 * Reads count 512-byte blocks from the given block on.
 */
    public void read(int handle, int block, byte[] buffer, int count) throws IOException;

/**
 * Writes count 512-byte blocks from the given block on.
 */
    public void write(int handle, int block, byte[] buffer, int count) throws IOException;

/**
 * Sends a SCSI inquiry to a LUN through the disk.
 *
 * @param cdb the 6-byte inquiry command
 * @param response filled with the inquiry data
 * @exception NoSuchAlgorithmException this OS layer has no native inquiry
 */
    public void doSCSIInquiry(int handle, byte[] cdb, byte[] response, int lun)
        throws IOException, NoSuchAlgorithmException;

/**
 * @param utmDeviceName the OS name of a UTM device
 * @param lun a LUN of the array behind the UTM device
 * @param wwn the world wide name of the volume at that LUN
 * @return String the OS name of the disk through which this host sees the
 *         LUN on the same path as the UTM device, or "" when it has none
 */
    public String getOSNameForLUN(String utmDeviceName, int lun, String wwn);
}
