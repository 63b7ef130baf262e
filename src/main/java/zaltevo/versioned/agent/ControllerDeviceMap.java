package zaltevo.versioned.agent;

import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.SAIdentifier;

/**
 * ControllerDeviceMap<BR>
 *
 * Ties a controller of a storage array to one UTM device that reaches it.
 */
public class ControllerDeviceMap
{
    /**
     * All three are set only by the constructor and there are no setters, so a map stays as it was
     * made.
     */
    private ControllerRef       m_ControllerRef = null;
    private SAIdentifier        m_SaId = null;
    private UTMDeviceDescriptor m_UTMDeviceDescriptor = null;

/**
 * ControllerDeviceMap constructor
 *
 * @param controllerRef the controller
 * @param saId the storage array of the controller
 * @param theUTMDeviceDescriptor the UTM device that reaches the controller
 */
    public ControllerDeviceMap(ControllerRef controllerRef, SAIdentifier saId,
                               UTMDeviceDescriptor theUTMDeviceDescriptor)
    {
        m_ControllerRef = controllerRef;
        m_SaId = saId;
        m_UTMDeviceDescriptor = theUTMDeviceDescriptor;
    }

    public ControllerRef getControllerRef()
    {
        return m_ControllerRef;
    }

    public SAIdentifier getSaId()
    {
        return m_SaId;
    }

    public UTMDeviceDescriptor getUTMDeviceDescriptor()
    {
        return m_UTMDeviceDescriptor;
    }
}
