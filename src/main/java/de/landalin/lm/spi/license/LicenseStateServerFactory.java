/*
 * Singleton that gets the LicenseStateServer from ServiceLocator on first request and caches it.
 * The getter is synchronized, so concurrent first calls share one lookup. A null result is not
 * cached and is looked up again next time.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public class LicenseStateServerFactory
{

    public LicenseStateServerFactory()
    {
    }

    public static LicenseStateServerFactory getInstance()
    {
        return instance;
    }

    public synchronized LicenseStateServer getLicenseStateServer()
    {
        if(licenseStateServer == null)
            licenseStateServer = (LicenseStateServer)ServiceLocator.getInstance().getService(de.landalin.lm.spi.license.LicenseStateServer.class);
        return licenseStateServer;
    }

    private static LicenseStateServerFactory instance = new LicenseStateServerFactory();
    private LicenseStateServer licenseStateServer;

}
