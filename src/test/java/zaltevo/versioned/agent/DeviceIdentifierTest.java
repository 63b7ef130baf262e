package zaltevo.versioned.agent;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * SMdevices run as its users run it, on the stand-in array, and the UTM exchange it rests on.
 */
public class DeviceIdentifierTest
{
    /**
     * Each disk entry gives an array, a controller and a LUN; /dev/sdd=1,A,1 prints as LUN 1 of
     * Payroll, volume.1 Ledger. The LUN equal to an array's utm value is its Access volume, as on
     * /dev/sdb and /dev/sde, while /dev/sda has no mapping and no disk maps Archive.
     */
    static final String ARRAYS =
        "array.1.label=Payroll\narray.1.wwn=600a0b8000112233\narray.1.firmware=0612\narray.1.utm=31\n" +
        "array.1.volume.0=Accounts,600a0b80001122330a,A,A\narray.1.volume.1=Ledger,600a0b80001122330b,B,A\n" +
        "array.1.volume.2=Archive,600a0b80001122330c,A,A\n" +
        "array.2.label=Lab\narray.2.wwn=600a0b8000998877\narray.2.firmware=0350\narray.2.utm=7\n" +
        "array.2.volume.0=Scratch,600a0b80009988770a,A,B\n" +
        "disks=/dev/sda /dev/sdb /dev/sdc /dev/sdd /dev/sde /dev/sdf\ndisk./dev/sda=\n" +
        "disk./dev/sdb=1,A,31\ndisk./dev/sdc=1,A,0\ndisk./dev/sdd=1,A,1\ndisk./dev/sde=2,B,7\ndisk./dev/sdf=2,B,0\n";

    static File config(String text) throws IOException
    {
        File file = File.createTempFile("array", ".properties");
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String smdevices(String config, int exitCode, String... args) throws Exception
    {
        File output = File.createTempFile("smdevices", ".out");
        // Six fixed slots come before the tool's own arguments.
        String[] command = new String[6 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "-Dzaltevo.agent.library=standin.StandInArray";
        command[4] = "-Dstandin.config=" + config(config);
        command[5] = "zaltevo.versioned.agent.DeviceIdentifier";
        System.arraycopy(args, 0, command, 6, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        // Waits up to 120 seconds for the JVM to end, with its output collected in a file.
        assertTrue(process.waitFor(120, TimeUnit.SECONDS));
        String printed = new String(Files.readAllBytes(output.toPath()));
        // The printed text is the assertion message, so a wrong exit code shows what the tool
        // said.
        assertEquals(printed, exitCode, process.exitValue());
        return printed;
    }

    @Test
    public void listsTheVolumesThroughTheUTMLun() throws Exception
    {
        File trace = File.createTempFile("smdevices", ".trc");
        // native.inquiry=false sends the listing through the UTM LUN, and -d names the trace file
        // checked below.
        String printed = smdevices("native.inquiry=false\n" + ARRAYS, 0, "-d", trace.getPath());
        assertTrue(printed, printed.contains(
            "  /dev/sdc [Storage Array Payroll, Volume Accounts, LUN 0, Volume ID <600a0b80001122330a>, " +
            "Preferred Path (Controller-A): Owning controller]\n" +
            "  /dev/sdd [Storage Array Payroll, Volume Ledger, LUN 1, Volume ID <600a0b80001122330b>, " +
            "Preferred Path (Controller-A): Non-owning controller]\n" +
            "  /dev/sdb [Storage Array Payroll, Volume Access, LUN 31, Volume ID <600a0b8000112233>]\n" +
            "  /dev/sdf [Storage Array Lab, Volume Scratch, LUN 0, Volume ID <600a0b80009988770a> " +
            "(Controller-B): Ownership unavailable]\n" +
            "  /dev/sde [Storage Array Lab, Volume Access, LUN 7, Volume ID <600a0b8000998877>]\n"));
        // Archive has no disk, so it is not listed even though its array is.
        assertFalse(printed, printed.contains("Archive"));
        String traced = new String(Files.readAllBytes(trace.toPath()));
        assertTrue(traced.contains("AGD: DeviceIdentifier: -- The edid VPD Inquiry buffer is:"));
    }

    @Test
    public void listsEveryArrayDiskNativelyAndFailsWithoutOne() throws Exception
    {
        String printed = smdevices("native.inquiry=true\n" + ARRAYS, 0);
        // Splitting on a newline and two spaces before /dev/ gives one more piece than there are
        // entries, so six pieces mean five disks: all but /dev/sda.
        assertEquals(printed, 5, printed.split("\n  /dev/").length - 1);
        assertTrue(printed, printed.contains(
            "  /dev/sdd [Storage Array Payroll, Volume Ledger, LUN 1, Volume ID <600a0b80001122330b>, " +
            "Preferred Path (Controller-A): Non-owning controller]\n"));
        assertFalse(printed, printed.contains("/dev/sda"));

        // With only an unmapped disk, the tool prints its error and exits with 1.
        printed = smdevices("native.inquiry=true\ndisks=/dev/sda\ndisk./dev/sda=\n", 1);
        assertTrue(printed, printed.contains("No storage array devices were found."));
    }

    @Test
    public void utmExchangeErrors() throws Exception
    {
        System.setProperty(UTMDevice.LIBRARY_PROPERTY, "standin.StandInArray");
        System.setProperty("standin.config", config(ARRAYS).getPath());
        UTMDevice device = new UTMDevice("/dev/sdb", true);
        byte[] data = new byte[36];

        // An unknown LUN answers that this host does not own it
        DeviceIdentifier.getInquiryDataThruUTM("/dev/sdb", new byte[] {0x12, 0, 0, 0, 36, 0}, data, device, 5);
        // The call sends an INQUIRY (opcode 0x12) that asks for 36 bytes, and the first byte comes
        // back as 0x7f.
        assertEquals(0x7f, data[0]);

        // A page the controller does not have is a non-zero SCSI status
        try
        {
            DeviceIdentifier.getInquiryDataThruUTM("/dev/sdb", new byte[] {0x12, 1, (byte) 0xD0, 0, 36, 0}, data, device, 0);
            fail("an unsupported page was answered");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("DeviceIdentifier scsiStatus and UTMStatus is 2"));
        }
        device.close();

        // Only a UTM LUN may be opened as a UTM device
        try
        {
            // /dev/sdc maps LUN 0, a volume rather than the utm LUN 31, so construction fails.
            new UTMDevice(new UTMDeviceDescriptor("/dev/sdc"));
            fail("a volume was opened as a UTM device");
        }
        catch (IOException e)
        {
            assertEquals("/dev/sdc is not a UTM device", e.getMessage());
        }
    }
}
