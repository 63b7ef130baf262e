package zaltevo.versioned.agent;

import zaltevo.shared.SystemLogger;
import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ProcedureTimeout;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * AgentServer<BR>
 * 
 * The SYMbolAgent waits for a TCP connection from a SYMbol client and then services the client requests to manage devices. <p>
 * The agent is always running in the background waiting for client applications to manage SYMbol devices.
 */

public class AgentServer implements Runnable
{
    /**
     * Read only after accept returns, so a stop request takes effect when the next client
     * connects.
     */
    public  static boolean m_STOP = false;
    /**
     * Cleared by the constructor when discovery finds no controllers. main reads it to choose
     * between running and exiting with -2.
     */
    public  static boolean m_Controllers = true;

    public  static final int STDOUT = 0;
    public  static final int STDERR = 1;

    private static Trace   m_Trace = Trace.getTrace();
    private static SystemLogger m_SystemLogger = null;
    private DiscoveryResponse m_DiscoveryResponse = null;
    private Vector m_Map = null;
    private ProcedureTimeout m_ProcedureTimeout = new ProcedureTimeout();

    /**
     * Messages are buffered here and flushed together by outputAllMessages. Every entry ends with
     * four spaces and a newline.
     */
    private static String m_STDOutMessage = "";
    private static String m_STDErrMessage = "";

/** 
 * Entry point for SYMbolAgent <BR>
 *
 * Builds the agent and runs it. If no controllers were found,
 * the process exits with status -2.
 */
    public static void main( String args[] )
    {
        AgentServer theAgent = new AgentServer(args);

        // The constructor has already run discovery by this point, which may itself have exited
        // the process.
        if (m_Controllers)
        {
//
// SYMbolAgent will always run unless no controllers were found
//
            theAgent.run();
        } 
        else
        {
            System.exit(-2);
        }
    }

/**
 * setLogger method sets the system logger.<p>
 * 
 * @param logger the system logger
 */
    public static void setLogger(SystemLogger logger)
    {
        m_SystemLogger = logger;
    }
/** 
 * SYMbolAgent constructor <BR>
 * 
 * Parses command line arguments, sets up tracing, and builds the discovery response structure.<p>
 * Fails under the following conditions:<BR>
 *       1. tracing can not be enabled<BR>
 *       2. A controller or UTM device can not be found<BR>
 *       3. contains no controllers<BR>
 *
 * @param args command line arguments
 */
    public AgentServer( String args[] )
    {
        int [] theComponentList = null;
        String theFileName = "";
/*
 *      Tell everybody the version and when it was built
 */
        appendMessage(STDOUT,AgentResource.getString("VERSION") +
                     VersionStamp.getVersion());
        appendMessage(STDOUT,AgentResource.getString("BUILT") +
                     VersionStamp.getBuildTime());
        appendMessage(STDOUT,AgentResource.getString("COPYRIGHT"));
/* 
 *      Check for the -t,+t -d,+d -f,+f flags. Any other argument is
 *      taken as the trace file name.
 */
    if(args != null)
    {
        // Later flags replace earlier ones: -t gives {2}, -d gives {2, 3}, -f gives {2, 3, 49}.
        // The last non-flag argument becomes the file name.
        for( int i = 0; i < args.length; i++ )
        {
            if( args[i].equals( "-t" ) || args[i].equals( "+t" ) )
            {
                theComponentList = new int[1];
                theComponentList[0] = 2;
            } 
            else if( args[i].equals( "-d" ) || args[i].equals( "+d" ) )
            {
                theComponentList = new int[2];
                theComponentList[0] = 2;
                theComponentList[1] = 3;
            } 
            else if( args[i].equals( "-f" ) || args[i].equals( "+f" ) )
            {
                theComponentList = new int[3];
                theComponentList[0] = 2;
                theComponentList[1] = 3;
                theComponentList[2] = 49;
            } 
            else 
            {
                theFileName = args[i];
            }
        }
/*
 *      enable tracing using the specified options
 */
        if(theComponentList != null)
        {
            try
            {
                m_Trace.enableComponents( theComponentList,
                    theFileName );
            }
            catch( IOException e )
            {
                // Flush the buffered version lines first so they are not lost when the process
                // exits with -1.
                outputAllMessages();
                e.printStackTrace();
                System.exit(-1);
            }
        }
        else if(theFileName != "")
        {
/* 
 *          user specified trace file, yet trace was not enabled!
 */
            appendMessage(STDERR,AgentResource.getString("WARNING_TRACE_NOT_ENABLED"));
        }
    }
/*
 *      Build the basic discovery response structure.
 */
        buildDiscoveryResponse();
/*
 *      If there are no controllers in the discovery response, log
 *      an error and mark the agent as having no controllers.
 */
        if( m_DiscoveryResponse.getControllers().length == 0 )
        {
            appendMessage(STDERR,AgentResource.getString("NO_CONTROLLERS_FOUND"));
            m_Controllers = false;
        }
        outputAllMessages();
    }
/**
 * appendMessage merges to the message string.<p>
 *
 * @param destination STDOUT or STDERR message string to add to.
 * @param message this string is added the message string.
 */
    public static void appendMessage(int destination,
                                     String message)
    {
        // Empty messages, such as those from missing resource keys, are dropped rather than added
        // as blank lines.
        if (message.length() == 0)
            return;

        switch(destination)
        {
            case STDOUT:
                m_STDOutMessage += message + "    \n";
                break;
            case STDERR:
                m_STDErrMessage += message + "    \n";
                break;
            // Unknown destinations are treated as STDOUT.
            default:
                m_STDOutMessage += message + "    \n";
        }
    }        
      
/**
 * displayMessage displays messages to the specified destination.<p>
 *
 * @param destination destination for printing the messages.  Values can
 * be STDOUT or STDERR.
 * @param message the string to be displayed to the destination
 */
      public static void displayMessage(int destination,
                                        String message)
      {
          switch(destination)
          {
              case STDOUT:
                  System.out.println(message);
                  System.out.flush();
                  break;
              case STDERR:
                  // Error text also goes to the system logger, but only when setLogger has
                  // supplied one.
                  if (m_SystemLogger != null)
                      m_SystemLogger.log(message, SystemLogger.LOG_ERR);
                  System.err.println(message);
                  System.err.flush();
                  break;
              default:
                  System.out.println(message);
                  System.out.flush();
                  break;
          }
      }
/**
 * outputAllMessages method outputs all of the generated messages to the
 * correct output.<p>
 */
    public static void outputAllMessages()
    {
        if (m_STDOutMessage.length() > 0) 
        {
            displayMessage(STDOUT,m_STDOutMessage);
            // Cleared after display so the next flush doesn't repeat the text.
            m_STDOutMessage = "";
        }

        if (m_STDErrMessage.length() > 0) 
        {
            displayMessage(STDERR,m_STDErrMessage);
            m_STDErrMessage = "";
        }
    }

/**
 * buildDiscoveryResponse method <BR>
 * 
 * buildDiscoveryResponse builds a minimal discovery response structure.<p>
 * 
 *      1. it list all UTM devices on the sytem<BR>
 *
 *      2. For each UTM device, SYMbolAgent finds all reachable<BR>
 *         acessible controller objects to dertermine if a controller<BR>
 *         is on the other side of the UTMClientDevice.
 *
 *      3. The associated UTMDeviceDescriptor is also stored for<BR>
 *         each controller in a controller to device map. <BR>
 */
    private void buildDiscoveryResponse()
    {
        UTMDeviceDescriptor  UTMDevices[] = null;
        RPCClientUTM         clientDevice = null;
        DiscoveryResponse    discoveryResponse = null;
        AccessibleController accessibleControllers[] = null;
/*
 *      Initalize the controller property storage
 */
        discoveryResponse = new DiscoveryResponse();
/*
 *      catch exception from getAllUTMDevices,
 *      and locate all UTM devices.
 */
        try
        {
            UTMDevices = UTMDevice.getAllUTMDevices();
        }
        catch(IOException e)
        {
            Trace.printStackTrace( 2, e );
            appendMessage(STDERR,AgentResource.getString("IOEXCEPTION_FROM_GETALLDEVICES") + 
                           e.getMessage());
            outputAllMessages();
            // System.exit does not return, so UTMDevices is non-null below.
            System.exit(-3);
        }

        Trace.println( 2, 
                       "AgentServer: There are " + UTMDevices.length + " UTM device(s)" );
/*
 *      iterate through the device descriptor list for the UTM devices found,
 *      and add them to the discoveryResponse.
 */
        Vector controllers = new Vector();
        // Gets one entry per device that reported controllers. A controller reached through two
        // devices therefore appears twice, once per path.
        m_Map = new Vector();
        for(int theDevice = 0; theDevice < UTMDevices.length; theDevice++)
        {
/*
 *          catch exception from RPCClientUTM and
 *          construct clientDevice.
 */
            try
            {
                // Reset so that a failing constructor leaves nothing from the previous device to
                // be closed again in the catch blocks.
                clientDevice = null;
                clientDevice = new RPCClientUTM( UTMDevices[theDevice],  
                                                 SYMbolAPIConstants.SYMBOL_PROGRAM,
                                                 SYMbolAPIConstants.SYMBOL_VERSION );
/*
 *              Set the procedure timeout for this controller,
 *              and then call the SYM discover function to find
 *              accessible controllers on the other side of the
 *              UTMDevice. 
 */
                clientDevice.setTimeout(m_ProcedureTimeout.getProcTimeout(1));
                // Procedure 1 fills the shared discoveryResponse; its timeout is taken from the
                // entry for the same procedure number.
                clientDevice.call(1,
                                  new XDRvoid(),
                                  discoveryResponse);
            }
            catch(IOException e)
            {
                if (clientDevice != null)
                    clientDevice.close();

                Trace.printStackTrace( 2, e );
                appendMessage(STDERR,AgentResource.getString("IOEXCEPTION_ON_RPCCLIENTUTM") + 
                               theDevice + ", " + e.getMessage());
                // A failing device is skipped, and the remaining devices are still queried.
                continue;
            }
            catch(RPCError e)
            {
                if (clientDevice != null)
                    clientDevice.close();

                Trace.printStackTrace( 2, e );
                appendMessage(STDERR,AgentResource.getString("RPCERROR_ON_RPCCLIENTUTM") + 
                               theDevice + ", " + e.getMessage());
                continue;
            }

            // The client is closed on every path: in each catch, and here on success.
            clientDevice.close();
/*
 *          Be sure to check to see if any controllers were actually returned.
 *          If there were none, then log this specific event.
 */
            accessibleControllers = discoveryResponse.getControllers();
            if(accessibleControllers == null ||
               accessibleControllers.length == 0)
            {
                Trace.println( 2,
                               "AgentServer: discoveryResponse.getControllers() for UTM device " +
                               theDevice + " returned no controllers" );
                appendMessage(STDERR,AgentResource.getString("NO_CONTROLLERS_FOUND_FOR_UTMDEVICE") + theDevice);
            }
            else
            {
/*
 *              Add the first controller unless it is a duplicate
 *              (for instance an alternate path for a previously
 *              found controller). 
 */
                addController(controllers, accessibleControllers[0]);
/*
 *              Also save a controller to device descriptor map. Note that
 *              this assumes that there are NO composite controllers.
 */
                m_Map.addElement(new ControllerDeviceMap(accessibleControllers[0].getThisController(),
                                                         accessibleControllers[0].getSaId(),
                                                         UTMDevices[theDevice]));
            }
        }
/*
 *      Stuff the accessible controllers into the discovery response
 */
        Trace.println( 2, 
                       "AgentServer: There are " + controllers.size() + " accessibleController objects" );
        AccessibleController aryControllers[] = new AccessibleController[controllers.size()];
        controllers.copyInto (aryControllers);
/*
 *      Use the local host address as the agent id.
 */
        byte[] agentID = null;
        try
        {
          // Gives 4 bytes for an IPv4 address or 16 for IPv6.
          agentID = InetAddress.getLocalHost().getAddress();
        }
        catch (java.lang.Exception e)
        {
/*
 *        just in case getLocalHost fails, lets return a loopback address
 */
          agentID = new byte[4];
          agentID[0] = 127;
          agentID[1] = 0;
          agentID[2] = 0;
          agentID[3] = 1;
        }

        // A separate object from the one reused for the per-device calls. It carries only the
        // deduplicated controllers.
        m_DiscoveryResponse = new DiscoveryResponse();
        m_DiscoveryResponse.setResponseFromAgent(true); 
        m_DiscoveryResponse.setControllers(aryControllers);
        m_DiscoveryResponse.setAgentId(agentID);
    }
/** 
 * SYMbolAgent run method <BR>
 * 
 * This method runs the SYMbolAgent. The method will not return until m_STOP
 * is set and a client connects.<BR>
 * After handing a client connection to a new thread, 
 * run() will again listen on the SYMbol port
 */
    public void run()
    {
       ServerSocket serverSocket = null;
       Socket       orig_socket = null;
       SYMbolAgent  SymbolAgent = null;

       // tell the user the agent is running

       appendMessage(STDOUT,AgentResource.getString("RUNNING"));
/*
 *     Open the SYMbol port; exit if it can not be opened.
 */
       try
       {
           // TCP port 2463; DiscoveryServer listens on the same number over UDP.
           serverSocket = new ServerSocket(2463);
       }
       catch( IOException e )
       {
           Trace.printStackTrace( 2, e );
           appendMessage(STDERR,AgentResource.getString("UNABLE_TO_REGISTER_SYMBOL_PORT"));
           outputAllMessages();
           System.exit(-4);
       }
/* 
 *     Run the discovery server
 */
       try
       {
           // A failure here is reported but is not fatal, and the TCP listener still runs.
           new DiscoveryServer( );
       }
       catch ( IOException e1 )
       {
           appendMessage(STDERR,AgentResource.getString("IOEXCEPTION_FROM_DISCOVERYSERVER"));
           Trace.println( 2, "IOException in DiscoveryServer" );
       }
       catch (RPCError e2)
       {
           appendMessage(STDERR,AgentResource.getString("RPCERROR_FROM_DISCOVERYSERVER"));
           Trace.println( 2, "RPCError in DiscoveryServer" );
       }
       outputAllMessages();
/*
 *     Wait forever for clients to connect and make requests of the SYMbolAgent.
 *     The SYMbolAgent will only terminate when told to do so by its creator.
 */
       for(;;)
       {
/*
 *         report any exception and then wait for a new connection.
 */
           try
           {
               // Reset so the catch block reports a client address only for failures after accept.
               orig_socket = null;
               Trace.println( 2, "AgentServer waiting for client to connect" );
               orig_socket = serverSocket.accept();
               Trace.println( 2, 
                              "AgentServer accepted connection from "+ orig_socket.getInetAddress() );
/*
 *         If the launcher has requested a shutdown,
 *         close the SYMbol port and return to the calling thread.
 */
               if(m_STOP == true)
               {
                   Trace.println( 2, "Service STOPPED by launcher.");
                   orig_socket.close();
                   serverSocket.close();
                   return;
               }
/*
 *             Construct a new agent for this client and run it
 *             in its own thread.
 */
               SymbolAgent = new SYMbolAgent( orig_socket, this, m_ProcedureTimeout );
               Thread t = new Thread(SymbolAgent);
/*
 *             try to change the name of running thread to something meaningful.
 */
               String tName = t.getName();
               try
               {
                   t.setName( "SYMbolAgent" +
                       tName.substring( tName.lastIndexOf( "-" ) ) );
               }
/*
 *             if we can't set the thread name, then just continue
 */
               catch ( SecurityException e1 )
               {
               }
               t.start();
           }
           catch( Exception e )
           {
               if( orig_socket != null )
               {
                   appendMessage(STDOUT,AgentResource.getString("CAUGHT_EXCEPTION") + 
                                  e.getMessage() +
                                  AgentResource.getString("CLIENT") +
                                  orig_socket.getInetAddress());
                   outputAllMessages();
               }
               else
               {
                   appendMessage(STDOUT,AgentResource.getString("CAUGHT_EXCEPTION") + 
                                  e.getMessage());
                   outputAllMessages();
               }
           }
       }
    }
/**
 * getDiscoveryResponse method <BR>
 *
 * Return the discovery response structure <BR>
 * 
 * @return DiscoveryResponse is the current discovery structure
 */
    public DiscoveryResponse getDiscoveryResponse()
    {
        return m_DiscoveryResponse;
    }
/**
 * getUTMDeviceDescriptors method <BR>
 *
 * Return a list of UTM device descriptors for a specified controller id <BR>
 * 
 * @param ctrlId the controller to look up
 * @return UTMDeviceDescriptor[] array of UTM device descriptors.
 */
    public UTMDeviceDescriptor[] getUTMDeviceDescriptors(ControllerDescriptor ctrlId)
    {
        Vector ctrlPathsVector = new Vector();
        UTMDeviceDescriptor  pathsv[] = null;
        // A match needs both the reference token and the world wide name to be equal. With no
        // match, an empty array is returned.
        byte controllerRef[] = ctrlId.getControllerRef().getRefToken();
        byte wwn[] = ctrlId.getSaId().getWorldWideName();
        
        for (Enumeration e = m_Map.elements(); e.hasMoreElements() ;) 
        {
            ControllerDeviceMap device = (ControllerDeviceMap)e.nextElement();
            
            if (arraysAreEqual(device.getControllerRef().getRefToken(),controllerRef) &&
                arraysAreEqual(device.getSaId().getWorldWideName(),wwn))
            {
                ctrlPathsVector.addElement(device.getUTMDeviceDescriptor());
            }
        }
/*
 *      Copy all of the UTM device descriptors into a single array and return the array
 */
        pathsv = new UTMDeviceDescriptor[ctrlPathsVector.size()];
        ctrlPathsVector.copyInto (pathsv);
        Trace.println( 2, 
                       "AgentServer: Found " + pathsv.length + " UTMDeviceDescriptor(s) for specified controller" );
        return pathsv;
    }
/**
 * addController method <BR>
 *
 * Adds the specified controller to the vector if it is not
 * a duplicate controller. Duplicate controllers can be returned
 * by controllers that have multiple ports, and multiple 
 * UTM devices.<p>
 *
 * @param controllers Vector of controllers to be compared with the new
 *                    controller. <p>
 * @param ctrl        New Controller to be added to the controller
 *                    if it is not currently in the vector
 *
 */
    private void addController( Vector controllers, AccessibleController ctrl )
    {
        // check to see if we already know about this controller
        //
        Iterator itr = controllers.iterator();
        // Duplicates are judged by world wide name plus controller reference token, the same key
        // getUTMDeviceDescriptors uses.
        while( itr.hasNext() )
        {
            AccessibleController knownController = (AccessibleController) itr.next();
            
            if(    Arrays.equals( knownController.getSaId().getWorldWideName(),
                                  ctrl.getSaId().getWorldWideName() )
                   && Arrays.equals( knownController.getThisController().getRefToken(),
                                     ctrl.getThisController().getRefToken() ) )
            {
                if ( Trace.isTracing( 3 ))
                {
                    Trace.println( 3, 
                                   "Throwing out controller, its already in the discovery response list" );

                    Trace.println( 3, 
                                   "Controller WWN: " + Trace.bytesToString(ctrl.getSaId().getWorldWideName()) );
                    Trace.println( 3, 
                                   "Controller ref: " + Trace.bytesToString(ctrl.getThisController().getRefToken()) );
                } 
                return;
            }

        } 

        // throw controller into controller list
        //
        if( Trace.isTracing( 3 ) )
        {
            Trace.println( 3, 
                           "Adding controller to the discovery response list." );
            Trace.println( 3, 
                           "Controller WWN: " + Trace.bytesToString(ctrl.getSaId().getWorldWideName()) );
            Trace.println( 3, 
                           "Controller ref: " + Trace.bytesToString(ctrl.getThisController().getRefToken()) );
        }
        controllers.add( ctrl );
    }
/**
 * arraysAreEqual method <BR>
 *
 * Compares two byte arrays to see if they are identical<p>
 * byte arrays are equal if they are the same length and contain the 
 * respective bytes in the same order to be considered equal. <p>
 *
 * @param array1 First byte array <p>
 * @param array2 Second byte array <p>
 *
 * @return boolean, true if they are identical, false otherwise <p> 
 *
 */
    
    private boolean arraysAreEqual( byte[] array1, byte[] array2 )
    {
        // Both arrays must be non-null. Arrays of different lengths are unequal before any byte is
        // compared.
        if(array1.length != array2.length)
           return false;
        
        for (int i=0; i < array1.length; i++)
            if(array1[i] != array2[i])
                return false;
        return true;
    }
}
