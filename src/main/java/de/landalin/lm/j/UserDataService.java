/*
 * Sends user data to a service URL, optionally through a proxy given as host and port strings.
 */
package de.landalin.lm.j;

import de.landalin.lm.spi.userData.UserData;

public interface UserDataService
{

    public abstract void store(UserData userdata, String serviceUrl, boolean useProxy, String proxyHost, String proxyPort)
        throws LicenseException, LicenseFailureException;

    /**
     * This overload takes no UserData and reports only LicenseConnectionException.
     */
    public abstract void store(String serviceUrl, boolean useProxy, String proxyHost, String proxyPort)
        throws LicenseConnectionException;
}
