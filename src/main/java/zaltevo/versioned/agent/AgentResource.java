package zaltevo.versioned.agent;

import zaltevo.trace.Trace;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The AgentResource class provides access to resources.
 */

class AgentResource
{
    /**
     * Loaded on the first getString call and reused afterwards. It stays null until then, and also
     * when loading failed, so later calls try again.
     */
    private static ResourceBundle m_ResourceBundle = null;
    private static AgentResource  m_AgentClass = null;
/**
 * AgentResource default constructor <BR>
 * 
 * This method does nothing.
 */
    protected AgentResource () { }

    /**
     * Get a resource string based on resource key <BR>
     * 
     * This method looks up a resource string using the specified resource key.<p>
     * @param theKey  The resource key 
     * @return String  The resource string, or an empty string if the key is missing
     */
    public static String getString(String theKey)
    {
        // A missing key yields an empty string rather than an exception. appendMessage drops empty
        // strings, so such a message simply vanishes.
        String theValue = "";
/*
 * If the resource bundle has not been gotten yet, then get it.
 */
        if(m_ResourceBundle == null)
        {
            m_ResourceBundle = getResourceBundle("AgentStrings");
        }

        try
        {
            theValue = m_ResourceBundle.getString( theKey );
        }
        catch( MissingResourceException e )
        {
            Trace.println( 2,
                           "AgentResource getString - Caught a missing resource exception for " + theKey );
        }

        return theValue;
    }
/**
 * The getResourceBundle method safely loads a resource bundle.<p>
 *
 * @param theBundleName resource bundle name
 *
 * @return ResourceBundle resource bundle object
 */
    public static ResourceBundle getResourceBundle(String theBundleName)
    {
        Locale myLocale = Locale.getDefault();
        String myLanguage = myLocale.getLanguage();
        String myCountry = myLocale.getCountry();
        String myVariant = myLocale.getVariant();
        String theResourceString = theBundleName;
        String theClassResourceString = null;
        int    dotPos;
        ResourceBundle theBundle = null;
/* 
   Get an AgentResource instance so the resource files can be looked up
   relative to this class.
 */
        m_AgentClass = new AgentResource();

        // Builds the most specific name from the default locale. For example, "en" and "US" give
        // "AgentStrings_en_US". A country is added only after a language, and a variant only after
        // both.
        if (myLanguage.length() > 0) {
            theResourceString = theResourceString + "_" + myLanguage;
            if (myCountry.length() > 0) {
                theResourceString = theResourceString + "_" + myCountry;
                if (myVariant.length() > 0)
                {
                    theResourceString = theResourceString + "_" + myVariant;
                }
            }
        }
/* 
   Now, we have found the best resourceString. Lets find the best
   class file which matches the search string.
 */
        for(;;)
        {
            theClassResourceString = theResourceString + ".class";
            Trace.println( 3,
                           "getResourceBundle: Trying to find resource file " + theClassResourceString );
/*
 * Make sure the resource bundle file is available.
 */
            URL theURL = m_AgentClass.getClass().getResource(theClassResourceString);

            if(theURL == null)
            {
                Trace.println( 3,
                               "getResourceBundle: Resource file " + theClassResourceString + " was not found" );
            }
            else
            {
                Trace.println( 3,
                               "getResourceBundle: Found resource file " + theClassResourceString + ". Getting resource bundle." );
                break;
            }
/*
   check to see if there is more suffixing to be done. if not, call
   ResourceBundle.getBundle to load default resourceString.
 */
            dotPos = theClassResourceString.lastIndexOf("_");

            if(theClassResourceString.compareTo(theBundleName) == 0 ||
               dotPos == -1)
            {
                Trace.println( 3,
                    "getResourceBundle: Unable to find any locale specific resource files. Loading the default." );
                break;
            }
/*
   Strip the last locale suffix and try again.
 */
            theResourceString = theClassResourceString.substring( 0, dotPos );
        } 
/*
   Now, we need to find the name of the resource bundle without the
   .class extension
 */

        String theResourceBundleName = theClassResourceString;
        dotPos = theResourceBundleName.lastIndexOf(".class");
        if(dotPos != -1)
        {
            theResourceBundleName = theResourceBundleName.substring( 0, dotPos );
        }

        // getBundle resolves by full name rather than relative to this class, so the package path
        // is prepended.
        theResourceBundleName = "zaltevo/versioned/agent/" + theResourceBundleName;
        Trace.println( 3,
                       "getResourceBundle: Loading resource bundle " + theResourceBundleName );

/*       
   Load the resource bundle. If there is a failure, then return a null bundle, after
   logging a message to the error log.
 */
        try
        {
            // The locale suffix is already part of the name, so an empty locale is passed instead
            // of the default one.
            theBundle = ResourceBundle.getBundle(theResourceBundleName, 
                                                 new Locale( "", "", "" ));
        }
        catch(MissingResourceException e)
        {
            // Callers receive null when no bundle could be loaded.
            theBundle = null;
            Trace.println( 2, 
                "getResourceBundle: Unable to load resource file " + theResourceBundleName );
        }
    return theBundle;
    }
}
