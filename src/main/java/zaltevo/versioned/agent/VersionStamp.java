package zaltevo.versioned.agent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * VersionStamp<BR>
 *
 * The version and build time of this package, written into Version.properties
 * by the build.
 */
public class VersionStamp
{
    private static Properties m_Stamp = null;

/**
 * @return String the version of this package
 */
    public static String getVersion()
    {
        return getStamp().getProperty("version", "");
    }

/**
 * @return String when this package was built
 */
    public static String getBuildTime()
    {
        return getStamp().getProperty("built", "");
    }

    private static synchronized Properties getStamp()
    {
        // Loaded on first use only; it is synchronized so that the file is read once.
        if (m_Stamp == null)
        {
            m_Stamp = new Properties();
            try (InputStream in = VersionStamp.class.getResourceAsStream("Version.properties"))
            {
                // Without a Version.properties resource the stamp is empty and both values read as
                // "".
                if (in != null)
                    m_Stamp.load(in);
            }
            catch (IOException e)
            {
                // A read error is only traced; whatever was loaded is kept and the load is never
                // retried.
                zaltevo.trace.Trace.printStackTrace(2, e);
            }
        }
        return m_Stamp;
    }
}
