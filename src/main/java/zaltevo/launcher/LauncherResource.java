package zaltevo.launcher;

import zaltevo.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class abstracts the loading of strings from a resource file.
 *
 */

public class LauncherResource
{
    /**
     * The resource bundle.
     */
    private static ResourceBundle m_Resource = null;


    //-------------------------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------------------------
    private static final String RESOURCE_FILE = "LauncherStrings";
    private static final String RESOURCE_DIR  = "zaltevo/launcher/";

    /**
     * Protected constructor - this class will not need to be instantiated
     */
    protected LauncherResource( )
    {
    }

    /**
     * Retrieves an error message from the resource bundle for a specific key.
     * NOTE: the ResourceBundle currently uses the jar file containing this file
     *       in whcih to reference the properties files
     *
     * @param key the key used to retrieve the message
     *
     * @return the error description string
     */
    public static String getString( String key )
        {
            // The bundle is loaded on first use. After a failed load it stays null, so every later
            // call tries to load it again.
            String rValue;

            if( m_Resource == null )
            {
                String resourceFile;

                resourceFile = RESOURCE_DIR;

                resourceFile += RESOURCE_FILE;
                // The name is slash-separated, e.g. zaltevo/launcher/LauncherStrings, and is
                // requested with an empty locale instead of the default one.
                try
                {
                    // Need to send arguments as localization is not necessary
                    // Note: If an incorrect resource bundle name was passed in,
                    // a missing resource exception should occur
                    m_Resource = ResourceBundle.getBundle(resourceFile,new Locale("","",""));
                }
                catch(MissingResourceException e)
                {
                    m_Resource = null;

                    Trace.println(2,
                                  "getString(): getBundle unable to load resource file " + resourceFile);
                }
            }

            // Without a bundle, every key yields an empty string, never null.
            if (null == m_Resource)
            {
                rValue = "";
            }
            else
            {
                try
                {
                    rValue = m_Resource.getString(key);
                }
                catch(MissingResourceException e)
                {
                    // A missing key also yields an empty string, so callers cannot tell it apart
                    // from a key whose value is empty.
                    rValue = "";
                    Trace.printf(2,
                                 "Missing resource exception for key = \"%s\"\n",
                                 key);
                    Trace.printStackTrace(2,
                                          e);
                }
            }
            return rValue;
        }
}
