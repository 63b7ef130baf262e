/*
 * Lists the volumes of attached storage arrays on standard output, one formatted line per logical
 * unit found. main asks native code for every candidate disk device, opens each one and sends a
 * standard SCSI INQUIRY to LUN 0 to choose a route. If that call throws NoSuchAlgorithmException,
 * performInquiryThruUTM sends every inquiry as block writes and reads through
 * getInquiryDataThruUTM; otherwise performNativeInquiry sends them directly. Both routes read the
 * same series of vendor VPD pages, check a signature in each, decode labels, LUN id, WWN, owner,
 * preferred path and controller slot, and print them with MessageFormat. The process exits with 1
 * when no device succeeds and with 0 otherwise.
 */
package zaltevo.versioned.agent;

import zaltevo.trace.Trace;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

/**
 * All members are static; state for each device lives in locals passed between the methods, plus
 * the hex table and the shared Trace.
 */
public class DeviceIdentifier
{
   // VPD Page definitions
   public static final int STD_INQUIRY = 0x12;
   /**
    * Each *_LENGTH constant sizes the response array and is also written into byte 4 of the
    * six-byte command as the allocation length, so it must stay within 0..255; the casts to byte
    * keep 158 and 255 as their unsigned bit patterns.
    */
   public static final int STD_INQUIRY_LENGTH = 36;
   /**
    * Vendor page codes are requested with the EVPD bit set in byte 1 of the command and the page
    * code in byte 2.
    */
   public static final int HW_VERSION_VPD_PAGE = 0xC0;
   public static final int HW_VERSION_VPD_PAGE_LENGTH = 158;
   public static final int FW_VERSION_VPD_PAGE = 0xC1;
   public static final int FW_VERSION_VPD_PAGE_LENGTH = 255;
   public static final int SW_VERSION_VPD_PAGE = 0xC2;
   public static final int SW_VERSION_VPD_PAGE_LENGTH = 255;
   public static final int VAC_VPD_PAGE = 0xC9;
   public static final int VAC_VPD_PAGE_LENGTH = 47;
   public static final int SBS_VPD_PAGE = 0xC4;
   public static final int SBS_VPD_PAGE_LENGTH = 31;
   public static final int EXTENDED_ID_PAGE = 0xC8;
   public static final int EXTENDED_ID_PAGE_LENGTH = 255;

   // Constants for inquiry commands
   public static final int EVPD_ON = 0x01;
   /**
    * performInquiryThruUTM probes every LUN from 0 through this value inclusive, 256 in all.
    */
   public static final int MAX_LUN_SUPPORTED = 255;
   /**
    * Offsets into the 36-byte standard INQUIRY response: byte 0 must be zero for the UTM route to
    * process a LUN, and bytes 16..30 hold the 15-character product id that is compared with
    * UNIVERSALXPORT.
    */
   public static final int OWNEDLUN_OFFSET = 0;
   public static final int PRODUCTID_OFFSET = 16;
   public static final int PRODUCTID_LENGTH = 15;
   public static final int SLOT_ID_OFFSET = 28;
   /**
    * Only the last three of the four revision bytes are read, starting at offset 33, and they are
    * compared as text against MOJAVE_REV_LEVEL.
    */
   private static final int PRODUCT_REV_LEVEL_OFFSET = 32;
   private static final int PRODUCT_REV_LEVEL_LENGTH = 4;
   /**
    * Compared with String.compareTo, which is lexicographic, so "401" and "410" pass while "399"
    * fails; this matches numeric order only because all three characters are always present.
    */
   private static final String MOJAVE_REV_LEVEL = "401";
   /**
    * Exactly 15 characters long, matching PRODUCTID_LENGTH, so an exact equals on the product id
    * can succeed; a match marks the UTM LUN itself.
    */
   public static final String UNIVERSALXPORT = "Universal Xport";

   /**
    * Signature check: the four bytes at offset 4 of each HW, FW and SW page are decoded with the
    * platform default charset and must equal the matching stamp, while the VAC page is checked on
    * three bytes only.
    */
   public static final int STAMP_OFFSET = 4;
   public static final int STAMP_LENGTH = 4;
   public static final int VAC_STAMP_LENGTH = 3;
   public static final String S4HWSTAMP = "hwr4";
   public static final String S4FWSTAMP = "fwr4";
   public static final String S4SWSTAMP = "swr4";
   public static final String VACCSTAMP = "vac";

   /**
    * Offsets into the extended identifier page: a length byte followed by its data for the WWN (11
    * and 12), the volume label (28 and 29) and the storage array label (106 and 107), plus an
    * eight-byte big-endian LUN id at 167, which ends at byte 174 of the 255-byte page.
    */
   public static final int VOLUNIQUEIDLENGTH_OFFSET = 11;
   public static final int VOLUNIQUEID_OFFSET = 12;
   public static final int VOLUSRLABELLENGTH_OFFSET = 28;
   public static final int VOLUSRLABEL_OFFSET = 29;
   public static final int SAUSRLABELLENGTH_OFFSET = 106;
   public static final int SAUSRLABEL_OFFSET = 107;
   public static final int LUN_OFFSET = 167;
   /**
    * In the VAC page, bit 0 of byte 8 tells whether the volume is owned, and the low four bits of
    * byte 9 hold the path priority, where 1 means preferred and 2 alternate; for example 0x21
    * masks to 1.
    */
   public static final int VOLOWNED_OFFSET = 8;
   public static final int VOLOWNED_MASK = 1;
   public static final int VOLPREFPATHPRIORITY_OFFSET = 9;
   public static final int VOLPREFPATHPRIORITY_MASK = 15;
   /**
    * Maps a nibble value 0..15 to its lowercase hex digit for toHexNoSpaces.
    */
   private static String [] m_HexTable = {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
   /**
    * Compared against byte 29 of the SBS page; any value other than CONTROLLER_A_SLOT, including
    * CONTROLLER_B_SLOT, is reported as controller B.
    */
   private static final byte CONTROLLER_A_SLOT = 0x31;
   private static final byte CONTROLLER_B_SLOT = 0x32;

   /**
    * Polling step and limit, in milliseconds, for the status loop in getInquiryDataThruUTM; with
    * these values it reads up to 22 times and sleeps 21 times, 2100 ms in total, before giving up.
    */
   private static final int SLEEPTIMEINCREMENT = 100;
   private static final int SLEEPTIMEMAX = 2000;

   /**
    * Internal codes for the path column: only PREFERRED_PATH and ALT_PATH produce text, and the
    * UNKNOWN and NA codes print an empty field.
    */
   private static final int PREFERRED_PATH = 1;
   private static final int ALT_PATH = 2;
   private static final int UNKNOWN_PATH = -1;
   private static final int PATH_NA = -2;

   /**
    * Internal codes for the owner column: OWNER_UNKNOWN prints the UNAVAILABLE resource, while
    * OWNER_NA, set only for the UTM LUN, prints an empty field.
    */
   private static final int CLT_OWNED = 1;
   private static final int CLT_NOT_OWNED = 0;
   private static final int OWNER_UNKNOWN = -1;
   private static final int OWNER_NA = -2;

   // Trace levels
   private static final int TRACELEVEL = 2;
   /**
    * parseArgs enables TRACELEVEL alone for -t and both levels for -d; the DEBUGTRACELEVEL
    * messages include full dumps of every inquiry buffer.
    */
   private static final int DEBUGTRACELEVEL = 3;

   /**
    * Shared trace instance, used by parseArgs to enable components; the rest of the class calls
    * Trace's static methods.
    */
   private static Trace m_Trace = Trace.getTrace();

   /**
    * Entry point: prints the banner, sets up tracing, gets the candidate device names from native
    * code, and runs each device through one of the two inquiry routes; the exit status depends on
    * whether any route returned true.
    */
   public static void main(String args[])
   {
      UTMDevice newUTMDevice;
      int LUN = 0;
      String[] deviceNames = null;
      int i;
      // Starts at 1 and is only ever set to 0, so once one device reports NoSuchAlgorithmException
      // every remaining device goes through the UTM route without being probed differently.
      int nativeInquiryAvailable = 1;
      // Set when either route returns true for some device; it alone decides between exit status 1
      // and 0.
      boolean deviceFound = false;

      // Builds a three-line banner from resource strings and the version stamp and prints it
      // before anything else.
      String smDevicesVersion = AgentResource.getString("SMDEVICES") + VersionStamp.getVersion();
      smDevicesVersion += "\n";
      smDevicesVersion += AgentResource.getString("BUILT") + VersionStamp.getBuildTime();
      smDevicesVersion += "\n";
      smDevicesVersion += AgentResource.getString("COPYRIGHT");
      smDevicesVersion += "\n";
      AgentServer.displayMessage(AgentServer.STDOUT, smDevicesVersion);

      // Arguments are parsed before any device work so that the trace components are enabled for
      // every later message.
      parseArgs(args);

      try{
        // The agent library is loaded before nativeGetAllDiskDevices, the first native call; an
        // IOException from either ends the run with status 1 after queued messages are flushed.
        UTMDevice.loadAgentLibrary();
        deviceNames = UTMDevice.nativeGetAllDiskDevices();
      }catch(IOException e){
        Trace.println(TRACELEVEL, "IOException occurred when getting array of device names for all potential devices");
        Trace.printStackTrace(DEBUGTRACELEVEL, e);
        AgentServer.outputAllMessages();
        System.exit(1);
      }
      // deviceNames is non-null here, because the only path that leaves it null has already called
      // System.exit.
      Trace.println(TRACELEVEL, "DeviceIdentifier: There are " + deviceNames.length + " device candidates");
      Trace.println(TRACELEVEL, "DeviceIdentifier: The SMdevices candidates are: ");
      Trace.println(TRACELEVEL, "DeviceIdentifier:");
      for(int y = 0; y < deviceNames.length; y++){
        Trace.println(TRACELEVEL, "DeviceIdentifier:                               " + deviceNames[y]);
      }
      for (i=0;i<deviceNames.length;i++)
      {
         try
         {
            Trace.println(TRACELEVEL, "DeviceIdentifier:");
            Trace.println(TRACELEVEL, "DeviceIdentifier: Trying to open device " + deviceNames [i]);
            // Opening can throw IOException, which the outer catch logs before the loop moves on
            // to the next name.
            newUTMDevice = new UTMDevice(deviceNames[i], true);

            /*
            ** Issue a std Inquiry to find out whether inquiries can be done through the native code
            */
            byte [] stdinq = new byte [6];
            // Six-byte INQUIRY command: byte 0 is the operation code and byte 4 the allocation
            // length of 36, and the other bytes stay zero, so this asks for standard data rather
            // than a VPD page.
            byte [] stdbuf = new byte [STD_INQUIRY_LENGTH];
            stdinq [0] = STD_INQUIRY;
            stdinq [4] = STD_INQUIRY_LENGTH;
            try
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Determining method of obtaining Inquiry data");
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing Standard Inquiry thru the native code - " + deviceNames[i]);
               // Probes LUN 0 only. An IOException means this device is closed and skipped, while
               // NoSuchAlgorithmException is taken as the signal to use the UTM route from now on.
               newUTMDevice.doSCSIInquiry(stdinq,stdbuf,LUN);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The Standard Inquiry buffer is: ");
               Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", stdbuf);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            }
            catch (IOException e)
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Caught an IOException on device " + deviceNames[i]);
               Trace.printStackTrace(DEBUGTRACELEVEL, e);
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceNames[i]);
               newUTMDevice.close();
               continue;
            }
            catch(NoSuchAlgorithmException e)
            {
               // The device stays open here because the route chosen below closes it on each of
               // its returns.
               nativeInquiryAvailable = 0;
            }
            boolean InquirySuccessful = false;
            // Each route closes the device before it returns, so nothing is closed in this loop
            // after a successful probe.
            if(nativeInquiryAvailable == 0)
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- ALL INQUIRIES WILL BE PERFORMED THRU THE UTM LUN");
               InquirySuccessful = performInquiryThruUTM(newUTMDevice,deviceNames [i]);
            }
            else{
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- ALL INQUIRIES WILL BE PERFORMED THRU THE NATIVE CODE ");
               InquirySuccessful = performNativeInquiry(newUTMDevice,deviceNames[i]);
            }
            if(InquirySuccessful){
               deviceFound = true;
            }
         }
         catch (IOException e)
         {
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Caught an IOException on device " + deviceNames[i]);
            Trace.printStackTrace(DEBUGTRACELEVEL, e);
         }
      }
      // With no successful device, the process prints a notice and exits with status 1; the
      // success path flushes queued messages and exits with 0.
      if(deviceFound == false){
         Trace.println(TRACELEVEL, "DeviceIdentifier: -- No valid devices found! - Exiting w/ status of 1");
         AgentServer.displayMessage(AgentServer.STDOUT,AgentResource.getString("NO_DEVICES_FOUND"));
         System.exit(1);
      }
      AgentServer.outputAllMessages();
      Trace.println(TRACELEVEL, "DeviceIdentifier: -- SMdevices has completed - Exiting!");
      System.exit(0);
   }
   /**
    * Reads eight bytes from startPosition as an unsigned big-endian value: the loop walks backward
    * from the last byte, shifting each by 0, 8, 16 and so on, so bytes 00 00 00 00 00 00 01 02
    * give 258. Fewer than eight remaining bytes raise a RuntimeException, and a first byte of 0x80
    * or above yields a negative long.
    */
   private static long bytesToLong(byte [] buffer, int startPosition)
   {
      long total = 0;
      int bitValue = 0;
      int bytesNeeded = 8;
      /*
      ** Check to make sure that there are enough bytes in buffer
      */
      if((buffer.length - startPosition) < bytesNeeded){
        throw new RuntimeException("DeviceIdentifier.bytesToLong() called with startPosition=" + startPosition +
                                   " and a buffer of length " + buffer.length );
      }
      for(int i = (startPosition + bytesNeeded -1); i >= startPosition; i--){
        // Masking with 0xFF undoes sign extension, so a byte of -1 adds 255 rather than -1.
        int tempValue = buffer[i] & 0x000000FF;
        total += (long)tempValue << bitValue;
        bitValue += 8;
      }
      return total;
   }
   /**
    * Renders each byte as two lowercase hex digits with no separator, so {0x1F, (byte)0xA0}
    * becomes "1fa0"; an empty array yields an empty string.
    */
   public static String toHexNoSpaces(byte [] value)
   {
     StringBuffer hexBuffer = new StringBuffer(value.length * 2 + 1);
     short temp = 0;
     for(int i = 0; i < value.length; i++){
       // Masking after the shift drops the sign bits that >> copies in for negative bytes, so
       // (byte)0xFF gives the indexes 15 and 15.
       temp = (short)(value[i] >> 4 & 0x0f);
       hexBuffer.append(m_HexTable[temp]);
       temp = (short)(value[i] & 0x0f);
       hexBuffer.append(m_HexTable[temp]);
     }
     return hexBuffer.toString();
   }
   /**
    * Handles a device on the UTM route: after UTMDevice.isUTMDevice accepts the device, it walks
    * LUNs 0..255 and prints one line for each LUN that passes every check. A stamp mismatch, a WWN
    * of only zeros or spaces, an IOException or an empty OS name skips only that LUN. It returns
    * false, after closing, only when the UTM check fails or throws; otherwise it returns true,
    * even when no LUN was printed.
    */
   private static boolean performInquiryThruUTM(UTMDevice device, String deviceName)
   {
      long LUNID = 0;
      String WWN = null;
      int LUN = 0;
      int j = 0;
      int preferredPath = 0;
      String SABUsrLabel = null;
      String volUsrLabel = null;
      int owner = OWNER_UNKNOWN;
      // Set after the first SBS read; controllerSlotId then carries over to every later LUN of
      // this device.
      boolean subsVPDDataRead = false;
      byte controllerSlotId = 0;
      boolean utmLun = false;
      byte onebyte = 0;

      // Block-sized buffer passed to isUTMDevice for the check below.
      byte [] utmbuf = new byte [UTMDevice.BLOCK_SIZE];

      /*
      ** Determine if this is a UTM device.
      */
      try{
        // A device that fails the UTM check, or cannot complete it, is closed and reported as
        // unsuccessful to main.
        if(!UTMDevice.isUTMDevice(deviceName,utmbuf)){
          Trace.println(TRACELEVEL, "DeviceIdentifier: -- Not a UTM device - " + deviceName);
          Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
          device.close();
          return false;
        }
      }catch(IOException ioe){
        Trace.println(TRACELEVEL, "DeviceIdentifier: -- Cannot determine if LUN is UTM (IOException) - " + deviceName);
        Trace.printStackTrace(DEBUGTRACELEVEL, ioe);
        Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
        device.close();
        return false;
      }
      UTMDevice.bytesToInt(utmbuf,93);
      
      /*
      ** Now that we know this is a UTM device, preform inquiry command for each LUN
      */
      for (LUN=0;LUN<=MAX_LUN_SUPPORTED;LUN++)
      {
         // owner, preferredPath and utmLun keep their values from the previous LUN, so they are
         // reset before each LUN is examined.
         owner = OWNER_UNKNOWN;
         preferredPath = UNKNOWN_PATH;
         utmLun = false;

         try
         {
            byte [] stdinq = new byte [6];
            byte [] stdbuf = new byte [STD_INQUIRY_LENGTH];
            stdinq [0] = STD_INQUIRY;
            stdinq [4] = STD_INQUIRY_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing Standard Inquiry thru UTM LUN - " + deviceName);
            // Each getInquiryDataThruUTM call throws IOException on timeout or on a bad status,
            // and the catch at the end of the loop body turns that into a skip of this LUN.
            getInquiryDataThruUTM(deviceName,stdinq,stdbuf,device,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The Standard Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", stdbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            // A nonzero first byte skips the LUN before any VPD page is requested.
            if (stdbuf[OWNEDLUN_OFFSET] != 0)
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Do not own this LUN - " + deviceName);
               continue;
            }
            // The product id (bytes 16..30) and the last three revision characters (bytes 33..35)
            // are decoded with the platform default charset for the comparisons below.
            String productID = new String(stdbuf,PRODUCTID_OFFSET,PRODUCTID_LENGTH);
            // The last three characters of the product revision level
            String productRevisionLevel = new String(stdbuf,PRODUCT_REV_LEVEL_OFFSET+1,PRODUCT_REV_LEVEL_LENGTH-1);
            /*
            ** Issue a HW Version VPD page inquiry
            */
            byte [] hwinq = new byte [6];
            // Same six-byte layout as the standard inquiry, with byte 1 set to request a VPD page
            // and byte 2 naming the page.
            byte [] hwbuf = new byte [HW_VERSION_VPD_PAGE_LENGTH];
            hwinq [0] = STD_INQUIRY;
            hwinq [1] = EVPD_ON;
            hwinq [2] = (byte)HW_VERSION_VPD_PAGE;
            hwinq [4] = (byte)HW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing HW VPD Inquiry thru UTM LUN - " + deviceName);
            getInquiryDataThruUTM(deviceName,hwinq,hwbuf,device,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The HW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", hwbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            ** Do a simple test to see that the page returned has something in it.
            */

            if (!new String(hwbuf, STAMP_OFFSET, STAMP_LENGTH).equals(S4HWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the HW VPD Identifier!");
               continue;
            }

            /*
            ** Issue a FW Version VPD page inquiry
            */
            byte [] fwinq = new byte [6];
            byte [] fwbuf = new byte [FW_VERSION_VPD_PAGE_LENGTH];
            fwinq [0] = STD_INQUIRY;
            fwinq [1] = EVPD_ON;
            fwinq [2] = (byte)FW_VERSION_VPD_PAGE;
            fwinq [4] = (byte)FW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing FW VPD Inquiry thru UTM LUN - " + deviceName);
            getInquiryDataThruUTM(deviceName,fwinq,fwbuf,device,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The FW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", fwbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            ** Do a simple test to see that the page returned has something in it.
            */

            if (!new String(fwbuf, STAMP_OFFSET, STAMP_LENGTH).equals(S4FWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the FW VPD Identifier!");
               continue;
            }

            /*
            ** Issue a SW Version VPD page inquiry
            */
            byte [] swinq = new byte [6];
            byte [] swbuf = new byte [SW_VERSION_VPD_PAGE_LENGTH];
            swinq [0] = STD_INQUIRY;
            swinq [1] = EVPD_ON;
            swinq [2] = (byte)SW_VERSION_VPD_PAGE;
            swinq [4] = (byte)SW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing SW VPD Inquiry thru UTM LUN - " + deviceName);
            getInquiryDataThruUTM(deviceName,swinq,swbuf,device,LUN);
            String swstamp = new String(swbuf,STAMP_OFFSET,STAMP_LENGTH);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The SW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", swbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            ** Do a simple test to see that the page returned has something in it.
            */

            if (!swstamp.equals(S4SWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the SW VPD Identifier!");
               continue;
            }

            /*
            ** Issue a vacc version VPD page inquiry if FW is Mojave version 401 or later
            */
            if(productRevisionLevel.compareTo(MOJAVE_REV_LEVEL) >= 0)
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Controller has POST Mojave firmware ");
               Trace.println(TRACELEVEL, "DeviceIdentifier:");

               // The VAC page is requested only for revision "401" and above; it yields owner and
               // path, and a missing stamp leaves both unknown instead of skipping the LUN.
               byte [] vaccinq = new byte [6];
               byte [] vaccbuf = new byte [VAC_VPD_PAGE_LENGTH];
               vaccinq [0] = STD_INQUIRY;
               vaccinq [1] = EVPD_ON;
               vaccinq [2] = (byte)VAC_VPD_PAGE;
               vaccinq [4] = VAC_VPD_PAGE_LENGTH;
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing vacc VPD Inquiry thru UTM LUN - " + deviceName);
               getInquiryDataThruUTM(deviceName,vaccinq,vaccbuf,device,LUN);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The vacc VPD Inquiry buffer is: ");
               Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", vaccbuf);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

               /*
               ** Do a simple test to see that the page returned has something in it.
               */

               if (!new String(vaccbuf, STAMP_OFFSET, VAC_STAMP_LENGTH).equals(VACCSTAMP))
               {
                  Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the vacc VPD Identifier!");
                  owner = OWNER_UNKNOWN;
                  preferredPath = UNKNOWN_PATH;
               }
               else{
                  /*
                  ** Get Owner of LUN
                  */
                  onebyte = vaccbuf[VOLOWNED_OFFSET];
                  onebyte = (byte)(onebyte & VOLOWNED_MASK);
                  if(onebyte == 1){
                     owner = CLT_OWNED;
                  }
                  else{
                     owner = CLT_NOT_OWNED;
                  }
                  // A priority other than 1 or 2 leaves preferredPath at the UNKNOWN_PATH set at
                  // the start of the LUN, which prints an empty path column.
                  onebyte = vaccbuf[VOLPREFPATHPRIORITY_OFFSET];
                  onebyte = (byte) (onebyte & VOLPREFPATHPRIORITY_MASK);
                  if(onebyte == 1){
                     preferredPath = PREFERRED_PATH;
                  }
                  else if(onebyte == 2){
                     preferredPath = ALT_PATH;
                  }
               }
            }
            else{
               /*
               ** It is PRE Mojave and the vacc data is not available
               ** so set owner to unknown!
               */
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Controller has PRE Mojave firmware ");
               Trace.println(TRACELEVEL, "DeviceIdentifier:");
               owner = OWNER_UNKNOWN;
               preferredPath = UNKNOWN_PATH;
            }

            /*
            ** Issue a extended identifier VPD page inquiry
            */
            byte [] edidinq = new byte [6];
            byte [] edidbuf = new byte [EXTENDED_ID_PAGE_LENGTH];
            edidinq [0] = STD_INQUIRY;
            edidinq [1] = EVPD_ON;
            edidinq [2] = (byte)EXTENDED_ID_PAGE;
            edidinq [4] = (byte)EXTENDED_ID_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing edid VPD Inquiry thru UTM LUN - " + deviceName);
            getInquiryDataThruUTM(deviceName,edidinq,edidbuf,device,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The edid VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", edidbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            **  Position 106 byte is the length and then the byte after 107 is the actual label
            */
            byte len = edidbuf[SAUSRLABELLENGTH_OFFSET];
            // The array label is copied from offset 107 for the number of bytes given at offset
            // 106; a zero length gives an empty label.
            byte [] tempLabel = new byte[len];
            for(int m = 0; m < len; m++){
               tempLabel[m] = edidbuf[SAUSRLABEL_OFFSET + m];
            }
            // UnicodeTranslator turns the raw bytes into text, and trim removes the surrounding
            // padding.
            SABUsrLabel =  UnicodeTranslator.getString(tempLabel);
            SABUsrLabel = SABUsrLabel.trim();

            /*
            ** Only a LUN other than the UTM LUN has a volume user label
            */
            if(!productID.equals(UNIVERSALXPORT))
            {
               /*
               **  Position 28 byte is the length and then the byte after 29 is the actual label
               */
               len = edidbuf[VOLUSRLABELLENGTH_OFFSET];
               // Volume label: its length is at offset 28 and its text starts at offset 29, and it
               // is converted and trimmed like the array label.
               tempLabel = new byte[len];
               for(int m = 0; m < len; m++){
                  tempLabel[m] = edidbuf[VOLUSRLABEL_OFFSET + m];
               }
               volUsrLabel =  UnicodeTranslator.getString(tempLabel);
               volUsrLabel = volUsrLabel.trim();
            }
            else
            {
               /*
               ** This is the UTM LUN so no owner or path information applies
               */
               utmLun = true;
               // For the UTM LUN a resource name replaces the volume label, and owner and path
               // take the NA codes, so both columns print empty.
               volUsrLabel = AgentResource.getString("UTM_LUN_NAME");
               owner = OWNER_NA;
               preferredPath = PATH_NA;
            }
            //Get LUNs and WWNs
            LUNID= bytesToLong(edidbuf,LUN_OFFSET); 
            
            /*
            ** WWN ID
            */
            len = edidbuf[VOLUNIQUEIDLENGTH_OFFSET];
            // The WWN counts as valid only when at least one byte is neither 0 nor 32 (a space); a
            // zero length or an id made only of padding skips the LUN before any output.
            byte [] wwnbyte = new byte [len];
            boolean wwnIDValid = false;
            for(j = 0; j < len; j++){
               wwnbyte[j] = edidbuf[VOLUNIQUEID_OFFSET + j];
               if((wwnbyte[j] != 0) && (wwnbyte[j] != 32)){
                  wwnIDValid = true;
               }
            }
            if(!wwnIDValid){
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- The LUN DOES NOT have a valid WWN (all null or spaces)");
               continue;
            }
            // The hex WWN is printed and also passed to getOSNameForLUN to look up the host's name
            // for this LUN.
            WWN = toHexNoSpaces(wwnbyte);
           
            /*
            ** Read the subs VPD page only once per device
            */
            if (!subsVPDDataRead)
            {
               /*
               ** Issue a SBS VPD page inquiry
               */
               byte [] subsinq = new byte [6];
               // The SBS page is requested on the LUN current at that moment, so the slot byte
               // comes from the first LUN that reaches this point and serves every later LUN.
               byte [] subsbuf = new byte [SBS_VPD_PAGE_LENGTH];
               subsinq [0] = STD_INQUIRY;
               subsinq [1] = EVPD_ON;
               subsinq [2] = (byte)SBS_VPD_PAGE;
               subsinq [4] = SBS_VPD_PAGE_LENGTH;
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing subs VPD Inquiry thru UTM LUN - " + deviceName);
               getInquiryDataThruUTM(deviceName,subsinq,subsbuf,device,LUN);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The subs VPD Inquiry buffer is: ");
               Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", subsbuf);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

               /*
               ** Grab the slot ID where current LUN resides
               */
               controllerSlotId = subsbuf[29];
               subsVPDDataRead = true;
            }
         }
         catch (IOException ioe)
         {
            /*
            ** Skip this LUN and try the next one
            */
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Caught an IOException on device " + deviceName);
            Trace.printStackTrace(DEBUGTRACELEVEL, ioe);
            // Only this LUN is abandoned; the device stays open for the next one.
            continue;
         }
         
         /*
         ** Display SA Name (user label), Volume Name, LUN IDs, WWN IDs and controller IDs
         */
         Object[] arguments = new Object [8];

         /*
         ** Get the OS name for this LUN
         */
         String osDeviceName = device.getOSNameForLUN(LUN,deviceName,WWN);

         /*
         ** If no OS name was found then skip the LUN
         */
         if(osDeviceName.length() == 0){
            // A LUN with an empty OS name is not printed.
            continue;
         }

         // Arguments 0..7 fill the placeholders of the SMDEVICES_OUTPUT pattern in this order: OS
         // name, storage array label, volume label, LUN id, WWN, path, controller, owner.
         arguments[0] = osDeviceName;
         arguments[1] = SABUsrLabel;
         arguments[2] = volUsrLabel;
         arguments[3] = Long.toString(LUNID);
         arguments[4] = WWN;
         if(preferredPath == PREFERRED_PATH){
            arguments[5] = AgentResource.getString("SMDEVICES_OUTPUT_PREFERRED_PATH");
         }
         else if(preferredPath == ALT_PATH){
            arguments[5] = AgentResource.getString("SMDEVICES_OUTPUT_ALT_PATH");
         }
         else{
            arguments[5] = "";
         }
         /*
         ** Get the controller ID. If UTM LUN then no controller information is available.
         */
         if(utmLun == true){
            // The UTM LUN gets an empty controller column; for the others, any slot byte other
            // than CONTROLLER_A_SLOT prints controller B.
            arguments[6] = "";
         }
         else if(controllerSlotId == CONTROLLER_A_SLOT){
            arguments[6] = AgentResource.getString("CONTROLLER_A");
         }
         else{
            arguments[6] = AgentResource.getString("CONTROLLER_B");
         }
         /*
         ** Get the owner, if UTM LUN then no owner information is available.
         */
         if(owner == CLT_OWNED){
            arguments[7] = AgentResource.getString("OWNED");
         }
         else if(owner == CLT_NOT_OWNED){
            arguments[7] = AgentResource.getString("NOT_OWNED");
         }
         else if(owner == OWNER_UNKNOWN){
            arguments[7] = AgentResource.getString("UNAVAILABLE");
         }
         else{
            // OWNER_NA, which is set only for the UTM LUN, reaches this branch and prints an empty
            // field.
            arguments[7] = "";
         }
         /*
         ** Now output the device
         */

         AgentServer.displayMessage(AgentServer.STDOUT,MessageFormat.format(AgentResource.getString("SMDEVICES_OUTPUT"),arguments));
      }
      // Reached after all 256 LUNs have been tried; this is the only close on the success path.
      Trace.println(TRACELEVEL, "DeviceIdentifier: Closing UTM device " + deviceName);
      device.close();
      return true;
   }
   /**
    * Handles a device whose inquiries go straight through doSCSIInquiry, examining LUN 0 only and
    * printing at most one line under the device's own name. The page sequence matches
    * performInquiryThruUTM, but here a stamp mismatch, an invalid WWN or an IOException closes the
    * device and returns false instead of skipping a LUN. The device is closed before each return.
    */
   private static boolean performNativeInquiry(UTMDevice device,String deviceName)
   {
      String WWN = null;
      int i = 0;
      byte controllerSlotId = 0;
      long LUNID = 0;
      int owner = CLT_NOT_OWNED;
      int preferredPath = UNKNOWN_PATH;
      String SABUsrLabel = null;
      String volUsrLabel = null;
      boolean wwnIDValid = false;
      // Fetched once at the start and used for the single output line.
      String outputFormatString = AgentResource.getString("SMDEVICES_OUTPUT");
      boolean utmLun = false;
      int LUN = 0;
      byte onebyte = 0;

      try
         {

            byte [] stdinq = new byte [6];
            byte [] stdbuf = new byte [STD_INQUIRY_LENGTH];
            stdinq [0] = STD_INQUIRY;
            stdinq [4] = STD_INQUIRY_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing Standard Inquiry thru the native code - " + deviceName);
            // Every inquiry in this method goes to LUN 0, so only that logical unit of the device
            // is reported.
            device.doSCSIInquiry(stdinq,stdbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The Standard Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", stdbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            String productID = new String(stdbuf,PRODUCTID_OFFSET,PRODUCTID_LENGTH);
            // The last three characters of the product revision level
            String productRevisionLevel = new String(stdbuf,PRODUCT_REV_LEVEL_OFFSET+1,PRODUCT_REV_LEVEL_LENGTH-1);

            /*
            ** Issue a HW Version VPD page inquiry
            */
            byte [] hwinq = new byte [6];
            byte [] hwbuf = new byte [HW_VERSION_VPD_PAGE_LENGTH];
            hwinq [0] = STD_INQUIRY;
            hwinq [1] = EVPD_ON;
            hwinq [2] = (byte)HW_VERSION_VPD_PAGE;
            hwinq [4] = (byte)HW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing HW VPD Inquiry thru the native code - " + deviceName);
            device.doSCSIInquiry(hwinq,hwbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The HW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", hwbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            if (!new String(hwbuf, STAMP_OFFSET, STAMP_LENGTH).equals(S4HWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the HW VPD Identifier!");
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
               // Unlike the UTM route, a failed signature ends processing of the whole device.
               device.close();
               return false;
            }

            /*
            ** Issue a FW Version VPD page inquiry
            */
            byte [] fwinq = new byte [6];
            byte [] fwbuf = new byte [FW_VERSION_VPD_PAGE_LENGTH];
            fwinq [0] = STD_INQUIRY;
            fwinq [1] = EVPD_ON;
            fwinq [2] = (byte)FW_VERSION_VPD_PAGE;
            fwinq [4] = (byte)FW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing FW VPD Inquiry thru the native code - " + deviceName);
            device.doSCSIInquiry(fwinq,fwbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The FW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", fwbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            if (!new String(fwbuf, STAMP_OFFSET, STAMP_LENGTH).equals(S4FWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the FW VPD Identifier!");
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
               device.close();
               return false;
            }

            /*
            ** Issue a SW Version VPD page inquiry
            */
            byte [] swinq = new byte [6];
            byte [] swbuf = new byte [SW_VERSION_VPD_PAGE_LENGTH];
            swinq [0] = STD_INQUIRY;
            swinq [1] = EVPD_ON;
            swinq [2] = (byte)SW_VERSION_VPD_PAGE;
            swinq [4] = (byte)SW_VERSION_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing SW VPD Inquiry thru the native code - " + deviceName);
            device.doSCSIInquiry(swinq,swbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The SW VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", swbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            if (!new String(swbuf, STAMP_OFFSET, STAMP_LENGTH).equals(S4SWSTAMP))
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the SW VPD Identifier!");
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
               device.close();
               return false;
            }

            /*
            ** Issue a vacc version VPD page inquiry if FW is Mojave version 401 or later
            */
            byte [] vaccinq = new byte [6];
            byte [] vaccbuf = new byte [VAC_VPD_PAGE_LENGTH];
            vaccinq [0] = STD_INQUIRY;
            vaccinq [1] = EVPD_ON;
            vaccinq [2] = (byte)VAC_VPD_PAGE;
            vaccinq [4] = VAC_VPD_PAGE_LENGTH;
            // Same revision rule as the UTM route: the VAC page is read only for "401" and above,
            // although the command bytes are built either way.
            if(productRevisionLevel.compareTo(MOJAVE_REV_LEVEL) >= 0)
            {
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Controller has POST Mojave firmware ");
               Trace.println(TRACELEVEL, "DeviceIdentifier:");

               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing vacc VPD Inquiry thru the native code - " + deviceName);
               device.doSCSIInquiry(vaccinq,vaccbuf,LUN);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The vacc VPD Inquiry buffer is: ");
               Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", vaccbuf);
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

               if (!new String(vaccbuf, STAMP_OFFSET, VAC_STAMP_LENGTH).equals(VACCSTAMP))
               {
                  Trace.println(TRACELEVEL, "DeviceIdentifier: -- Could not find the vacc VPD Identifier!");
                  owner = OWNER_UNKNOWN;
                  preferredPath = UNKNOWN_PATH;
               }
               else{
                  /*
                  ** Get Owner of LUN
                  */
                  onebyte = vaccbuf[VOLOWNED_OFFSET];
                  onebyte = (byte)(onebyte & VOLOWNED_MASK);
                  if(onebyte == 1){
                     owner = CLT_OWNED;
                  }
                  else{
                     owner = CLT_NOT_OWNED;
                  }
                  onebyte = vaccbuf[VOLPREFPATHPRIORITY_OFFSET];
                  onebyte = (byte) (onebyte & VOLPREFPATHPRIORITY_MASK);
                  if(onebyte == 1){
                     preferredPath = PREFERRED_PATH;
                  }
                  else if(onebyte == 2){
                     preferredPath = ALT_PATH;
                  }
               }
            }
            else{
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- Controller has PRE Mojave firmware ");
               Trace.println(TRACELEVEL, "DeviceIdentifier:");
               owner = OWNER_UNKNOWN;
               preferredPath = UNKNOWN_PATH;
            }
            /*
            ** Issue a extended identifier VPD page inquiry
            */
            byte [] edidinq = new byte [6];
            byte [] edidbuf = new byte [EXTENDED_ID_PAGE_LENGTH];
            edidinq [0] = STD_INQUIRY;
            edidinq [1] = EVPD_ON;
            edidinq [2] = (byte)EXTENDED_ID_PAGE;
            edidinq [4] = (byte)EXTENDED_ID_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing edid VPD Inquiry thru the native code - " + deviceName);
            device.doSCSIInquiry(edidinq,edidbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The edid VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", edidbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            **  Position 106 byte is the length and then the byte after 107 is the actual label
            */
            byte len = edidbuf[SAUSRLABELLENGTH_OFFSET];
            // Labels are extracted from the extended identifier page exactly as on the UTM route:
            // a length byte, then that many bytes of text, converted and trimmed.
            byte [] tempLabel = new byte[len];
            for(int m = 0; m < len; m++){
               tempLabel[m] = edidbuf[SAUSRLABEL_OFFSET + m];
            }
            SABUsrLabel =  UnicodeTranslator.getString(tempLabel);
            SABUsrLabel = SABUsrLabel.trim();
            /*
            ** Only a LUN other than the UTM LUN has a volume user label
            */
            if(!productID.equals(UNIVERSALXPORT))
            {
               /*
               **  Position 28 byte is the length and then the byte after 29 is the actual label
               */
               len = edidbuf[VOLUSRLABELLENGTH_OFFSET];
               tempLabel = new byte[len];
               for(int m = 0; m < len; m++){
                  tempLabel[m] = edidbuf[VOLUSRLABEL_OFFSET + m];
               }
               volUsrLabel =  UnicodeTranslator.getString(tempLabel);
               volUsrLabel = volUsrLabel.trim();
            }
            else
            {
               /*
               ** This is the UTM LUN so no owner or path information applies
               */
               utmLun = true;
               volUsrLabel = AgentResource.getString("UTM_LUN_NAME");
               owner = OWNER_NA;
               preferredPath = PATH_NA;
            }
            //Get LUNs and WWNs
            LUNID= bytesToLong(edidbuf,LUN_OFFSET);  //LUN

            len = edidbuf[VOLUNIQUEIDLENGTH_OFFSET];
            byte [] wwnbyte = new byte [len];
            for(i = 0; i < len; i++){
               wwnbyte[i] = edidbuf[VOLUNIQUEID_OFFSET + i];
               if((wwnbyte[i] != 0) && (wwnbyte[i] != 32)){
                  wwnIDValid = true;
               }
            }
            // A WWN made only of zeros or spaces closes the device and returns false, so no line
            // is printed for it.
            if(!wwnIDValid){
               Trace.println(TRACELEVEL, "DeviceIdentifier: -- The LUN DOES NOT have a valid WWN (all null or spaces)");
               Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: Closing device " + deviceName);
               device.close();
               return false;
            }
            WWN = toHexNoSpaces(wwnbyte);

            /*
            ** Issue a SBS VPD page inquiry
            */
            byte [] subsinq = new byte [6];
            byte [] subsbuf = new byte [SBS_VPD_PAGE_LENGTH];
            subsinq [0] = STD_INQUIRY;
            subsinq [1] = EVPD_ON;
            subsinq [2] = (byte)SBS_VPD_PAGE;
            subsinq [4] = SBS_VPD_PAGE_LENGTH;
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Performing subs VPD Inquiry thru the native code - " + deviceName);
            // Read on every call, because this route handles a single LUN and has no slot value to
            // reuse.
            device.doSCSIInquiry(subsinq,subsbuf,LUN);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- The subs VPD Inquiry buffer is: ");
            Trace.printBuffer(DEBUGTRACELEVEL, "DeviceIdentifier: ", subsbuf);
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: ");

            /*
            ** Grab the slot ID where current LUN resides
            */
            controllerSlotId = subsbuf[29];
         }
         catch (IOException ioe)
         {
            Trace.println(DEBUGTRACELEVEL, "DeviceIdentifier: -- Caught an IOException on device " + deviceName);
            Trace.printStackTrace(DEBUGTRACELEVEL, ioe);
            Trace.println(TRACELEVEL, "DeviceIdentifier: -- Closing device " + deviceName);
            device.close();
            return false;
         }
         catch(NoSuchAlgorithmException nsae){
         }
         Object[] arguments = new Object [8];
         // Uses the opened device name directly instead of an OS-name lookup.
         arguments[0] = deviceName;
         arguments[1] = SABUsrLabel;
         arguments[2] = volUsrLabel;
         arguments[3] = Long.toString(LUNID);
         arguments[4] = WWN;
         if(preferredPath == PREFERRED_PATH){
            arguments[5] = AgentResource.getString("SMDEVICES_OUTPUT_PREFERRED_PATH");
         }
         else if(preferredPath == ALT_PATH){
            arguments[5] = AgentResource.getString("SMDEVICES_OUTPUT_ALT_PATH");
         }
         else{
            arguments[5] = "";
         }
         /*
         ** Get the controller ID. If UTM LUN then no controller information is available.
         */
         if(utmLun == true){
            arguments[6] = "";
         }
         else if(controllerSlotId == CONTROLLER_A_SLOT){
            arguments[6] = AgentResource.getString("CONTROLLER_A");
         }
         else{
            arguments[6] = AgentResource.getString("CONTROLLER_B");
         }
         /*
         ** Get the owner, if UTM LUN then no owner information is available.
         */
         if(owner == CLT_OWNED){
            arguments[7] = AgentResource.getString("OWNED");
         }
         else if(owner == CLT_NOT_OWNED){
            arguments[7] = AgentResource.getString("NOT_OWNED");
         }
         else if(owner == OWNER_UNKNOWN){
            arguments[7] = AgentResource.getString("UNAVAILABLE");
         }
         else{
            arguments[7] = "";
         }
         /*
         ** Now output the device
         */

         AgentServer.displayMessage(AgentServer.STDOUT,MessageFormat.format(outputFormatString,arguments));
         // Closing after printing leaves the device closed on this success path too.
         Trace.println(TRACELEVEL, "DeviceIdentifier: Closing device " + deviceName);
            device.close();
            return true;
   }
   /**
    * Sends one six-byte SCSI command to LUN through the device's block interface and copies the
    * reply into inquiryResponse. First a token request, tagged with the magic cookie and a fresh
    * host tag, is written to UTM_BLOCK and read back to learn the token block. Then a command
    * block carrying the cookie, another host tag, the command at bytes 168..173 and the LUN is
    * written to that token block and polled until the UTM status reads zero. A timeout or a
    * nonzero SCSI status throws IOException.
    */
   public static void getInquiryDataThruUTM(String deviceName, byte [] inquiryData, byte [] inquiryResponse, UTMDevice newUTMDevice, int LUN) throws IOException
   {

      int timeCounter = 0;
      int status = 0;
      int utmStatus = 0;
      int utmToken = 0;

      byte [] probe = new byte[UTMDevice.BLOCK_SIZE];
      byte [] readbuf = new byte[UTMDevice.BLOCK_SIZE];

      for(int i = 0; i < UTMDevice.BLOCK_SIZE; i++){
         probe[i] = 0;
         readbuf[i] = 0;
      }
      UTMDevice.setAsciiBytes(UTMDevice.MAGIC_COOKIE,probe,0);
      int hostTagID = UTMDevice.generateHostTag();
      UTMDevice.intTo4Bytes(hostTagID,probe,UTMDevice.HOST_TAG_OFFSET);
      UTMDevice.setAsciiBytes(UTMDevice.TOKEN_REQUEST,probe,UTMDevice.TOKEN_REQUEST_OFFSET);
      // Writes one block, then sleeps briefly before the reply is read back from the same block.
      newUTMDevice.write(UTMDevice.UTM_BLOCK,probe,1);
      try{
        Thread.sleep(10);
      }catch(Exception myE){}

      newUTMDevice.read(UTMDevice.UTM_BLOCK,readbuf,1);
      status = UTMDevice.bytesToInt(readbuf,UTMDevice.UTM_STATUS_OFFSET);
      // The token returned at DATA_OFFSET is the block number used for the command write and for
      // every poll read that follows.
      utmToken = UTMDevice.bytesToInt(readbuf,UTMDevice.DATA_OFFSET);

      byte [] writebuf = new byte [UTMDevice.BLOCK_SIZE];
      byte [] readbuffer = new byte[UTMDevice.BLOCK_SIZE];

      for(int i = 0; i < UTMDevice.BLOCK_SIZE; i++){
         writebuf[i] = 0;
         readbuffer[i] = 0;
      }
      UTMDevice.setAsciiBytes(UTMDevice.MAGIC_COOKIE,writebuf,0);
      hostTagID = UTMDevice.generateHostTag();
      UTMDevice.intTo4Bytes(hostTagID,writebuf,UTMDevice.HOST_TAG_OFFSET);

      // The six command bytes go to the fixed offsets 168..173, so inquiryData must have at least
      // six elements.
      writebuf[168] = inquiryData[0];
      writebuf[169] = inquiryData[1];
      writebuf[170] = inquiryData[2];
      writebuf[171] = inquiryData[3];
      writebuf[172] = inquiryData[4];
      writebuf[173] = inquiryData[5];
      // The target LUN is written as four bytes at LUN_OFFSET of the command block.
      UTMDevice.intTo4Bytes(LUN,writebuf,UTMDevice.LUN_OFFSET);

      Trace.startGroup(DEBUGTRACELEVEL);
      Trace.printf(DEBUGTRACELEVEL, "UTMDevice: Issuing the write command to token 0x%x", new Integer(utmToken));
      Trace.printBuffer(DEBUGTRACELEVEL, "", writebuf);
      Trace.endGroup(DEBUGTRACELEVEL);

      // Send write request
      newUTMDevice.write(utmToken,writebuf,1);

      //Give it a bit of time to process the command
      try{
        Thread.sleep(10*4);
      }catch(Exception myE){}

      // Polls until the UTM status is zero: each nonzero read is checked against the limit, then
      // adds 100 ms to timeCounter and sleeps, so the IOException is thrown on the 22nd read,
      // after 21 sleeps.
      while(true) {
        newUTMDevice.read(utmToken,readbuffer,1);
        status = UTMDevice.bytesToInt(readbuffer,UTMDevice.SCSI_STATUS_OFFSET);
        utmStatus = UTMDevice.bytesToInt(readbuffer,UTMDevice.UTM_STATUS_OFFSET);
        if(utmStatus == 0) {
          break;
        }
        if(timeCounter > SLEEPTIMEMAX){
           throw new IOException("DeviceIdentifier scsiStatus and UTMStatus is " + status + utmStatus);
        }
        timeCounter += SLEEPTIMEINCREMENT;
        try{
          Thread.sleep(SLEEPTIMEINCREMENT);
        }catch(Exception myE){}
      }

      // A completed request can still carry a nonzero SCSI status, which is reported as failure
      // instead of returning data.
      if(status != 0){
        throw new IOException("DeviceIdentifier scsiStatus and UTMStatus is " + status + utmStatus);
      }
      Trace.startGroup(DEBUGTRACELEVEL);
      Trace.printf(DEBUGTRACELEVEL, "UTMDevice: Issued the read command to token 0x%x", new Integer(utmToken));
      Trace.printBuffer(DEBUGTRACELEVEL, "", readbuffer);
      Trace.endGroup(DEBUGTRACELEVEL);

      // Copies exactly inquiryResponse.length bytes starting at DATA_OFFSET, so DATA_OFFSET plus
      // that length must not exceed BLOCK_SIZE.
      for(int i = 0; i < inquiryResponse.length; i++){
        inquiryResponse[i] = readbuffer[i + UTMDevice.DATA_OFFSET];
      }
   }
   /**
    * Turns command-line flags into trace setup: -t or +t enables normal tracing, -d or +d adds
    * debug tracing, and any other argument becomes the trace file name, with the last one winning.
    * A file name without a trace flag only produces a warning, and a failure to enable tracing
    * flushes messages and exits with -1. A null array is ignored.
    */
   private static void parseArgs(String args[])
   {
      // Default tracing setup
      String traceFileName = "";
      boolean trace = false;
      boolean debugTrace = false;

      if (null != args)
      {
         for (int i=0; i<args.length; i++)
         {
            if ((args[i].equals("-t") || args[i].equals("+t")))
            {
               trace = true;
            }
            else if ((args[i].equals("-d") || args[i].equals("+d")))
            {
               trace = true;
               debugTrace = true;
            }
            else
            {
               // Any argument that is not one of the four flags, including a mistyped flag,
               // becomes the trace file name.
               traceFileName = args[i];
            }
         }
         if (trace)
         {
            int[] enabledComponents;
            if (debugTrace)
            {
               // Debug mode enables both levels, so TRACELEVEL messages still appear alongside the
               // buffer dumps.
               enabledComponents = new int[]{TRACELEVEL, DEBUGTRACELEVEL};
            }
            else
            {
               enabledComponents = new int[]{TRACELEVEL};
            }

            try
            {
               m_Trace.enableComponents(enabledComponents, traceFileName);
            }
            catch (IOException e)
            {
               // Queued messages are flushed before the stack trace is printed and the process
               // exits with -1.
               AgentServer.outputAllMessages();
               e.printStackTrace();
               System.exit(-1);
            }
         }
         else if (!traceFileName.equals(""))
         {
            AgentServer.appendMessage(AgentServer.STDOUT,AgentResource.getString("WARNING_TRACE_NOT_ENABLED"));
         }
      }
   }

}
