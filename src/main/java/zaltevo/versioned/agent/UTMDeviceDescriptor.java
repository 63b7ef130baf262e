package zaltevo.versioned.agent;

/**
 * UTMDeviceDescriptor<BR>
 *
 * Names one UTM device: an OS disk through which a controller's UTM LUN is reached.
 */
public class UTMDeviceDescriptor
{
    private String m_DeviceName = null;

/**
 * UTMDeviceDescriptor constructor
 *
 * @param deviceName the OS name of the UTM device
 */
    public UTMDeviceDescriptor(String deviceName)
    {
        m_DeviceName = deviceName;
    }

/**
 * @return String the OS name of the UTM device
 */
    public String getDeviceName()
    {
        return m_DeviceName;
    }

    /**
     * Returns the OS name, so a descriptor prints as its device name in trace messages.
     */
    public String toString()
    {
        return m_DeviceName;
    }
}
