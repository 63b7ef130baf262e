package zaltevo.logger;

import zaltevo.trace.Trace;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class abstracts the loading of strings from a resource file.
 *
 */

public class LoggerResource
{
    /**
     * The resource bundle.
     */
    private static ResourceBundle m_Resource = null;
    
    /**
     * This is so we can get a classloader
     */
    private static LoggerResource m_LoggerClass = null;

    //-------------------------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------------------------
    private static final String RESOURCE_CLASS = "LoggerStrings";
    private static final String RESOURCE_DIR   = "zaltevo/logger/";

    /**
     * Protected constructor - this class will not need to be instantiated
     */
    protected LoggerResource( )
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
            String rValue;

            // Loaded once, on first use, from getResourceBundle, which picks the most specific
            // locale variant it finds.
            if( m_Resource == null )
            {
                m_Resource = getResourceBundle( RESOURCE_CLASS );
            }

            try
            {
                rValue = m_Resource.getString(key);
            }
            catch(MissingResourceException e)
            {
                // A missing key yields an empty string, never null.
                rValue = "";
                if (Trace.isTracing(79))
                Trace.printf(79,
                             "Missing resource exception for key = \"%s\"\n",
                             key);
                Trace.printStackTrace(79,
                                      e);
            }
            return rValue;
        }

    /**
     * Returns a char value corresponding to the key
     *
     * @param key the key in the resource file
     *
     * @return Char 
     */
    public static char getChar( String key )
    {
        // Returned as is when the key is missing or its value is empty.
        char rValue = '\0';

        if( m_Resource == null )
            m_Resource = getResourceBundle( RESOURCE_CLASS );

        try
        {
            String skey = m_Resource.getString(key);
            
            // Only the first character of the value is used, e.g. a value of "yes" gives 'y'.
            if (skey.length() > 0)
                rValue = skey.charAt(0);
        }
        catch(MissingResourceException e)
        {
            if (Trace.isTracing(79))
                Trace.printf(79,
                             "Missing resource exception for key = \"%s\"\n",
                             key);
            Trace.printStackTrace(79,
                                  e);
        }
        
        return rValue;
    }
    
    /**
     * Gets a resource bundle from the specified class. Looks for locale-specific 
     * information based on the locale set in the Java VM
     *
     * @param resourceClass Name of the class to get the resource bundle
     * @return ResourceBundle
     */
    public static ResourceBundle getResourceBundle(String resourceClass)
    {
        ResourceBundle tempResource = null;
        String resourceName;

        // Set up the default locale
        Locale localizer = Locale.getDefault();
        String language = localizer.getLanguage();
        String country = localizer.getCountry();
        String variant = localizer.getVariant();   
        // The name is built from most to least specific, e.g. LoggerStrings_en_US_POSIX. A country
        // is only added after a language, and a variant only after both.
        String tempString = resourceClass;

        resourceName = null;

        // Try to create locale sensitive resource file name.
        m_LoggerClass = new LoggerResource();

        if (language.length() > 0 )
        {
            tempString = tempString + "_" + language;
            if (country.length() > 0)
            {
                tempString = tempString + "_" + country;
                if (variant.length() > 0)
                {
                    tempString = tempString + "_" + variant;
                }
            }
        }

        // Try to load the specified locale property file.  If it cannot be
        // found then get the pieces.
        while (true)
        {
            // Only a compiled class of this name counts as a match. A properties file of the same
            // name is not detected by this probe.
            resourceName = tempString + ".class";
            Trace.println(47,
                          "getResourceBundle: Trying to find resource file " + resourceName);
            // A relative name resolves against this class's package, zaltevo/logger/, which
            // matches the RESOURCE_DIR used for the actual load.
            if (m_LoggerClass.getClass().getResource(resourceName) != null)
            {
                Trace.println(47,
                              "getResourceBundle: Found resource file " + resourceName +
                              ". Getting resource bundle.");
                break;
            }
            else if (Trace.isTracing(79))
                Trace.println(79,
                              "getResourceBundle: Resource file " + resourceName + " was not found");

            // Willy nilly parsing of compound filename
            int pos = resourceName.lastIndexOf("_");
            if (pos != -1)
                resourceName = resourceName.substring(0, pos);

            // Each pass drops one _ segment: LoggerStrings_en_US, then LoggerStrings_en. Once only
            // the base name is left, the loop stops without probing it and the base bundle is
            // loaded.
            if (((resourceName.compareTo(resourceClass) == 0) || (pos == -1)))
            {
                if (Trace.isTracing(79))
                    Trace.println(79,
                                  "getResourceBundle: Unable to find any locale specific resource files. " +
                                  "Loading the default.");
                break;
            }

            // pos still indexes the name that ended in .class, and here it equals the length of
            // the shortened name, so this keeps that name whole.
            tempString = resourceName.substring(0,pos);
        }

        int pos = resourceName.lastIndexOf(".class");
        // A match found in the loop still carries .class, which has to go before the name is used
        // as a bundle name.
        if (pos != -1)
        {
            resourceName = resourceName.substring(0, pos);
        }
        String lookupKey = RESOURCE_DIR + resourceName;
        Trace.println(47,
                      "getResourceBundle: Loading resource bundle " + lookupKey);
        try
        {
            // The locale is already part of lookupKey, so the bundle is requested with an empty
            // locale.
            tempResource = ResourceBundle.getBundle(lookupKey, new Locale( "", "", ""));
        }
        catch(MissingResourceException e)
        {
            tempResource = null;
            if (Trace.isTracing(79))
                Trace.println(79,
                              "getResourceBundle: Unable to load resource file " + lookupKey);
            Trace.printStackTrace(79,
                                  e);
        }
        // Null when even the chosen name cannot be loaded.
        return tempResource;
    }
}
