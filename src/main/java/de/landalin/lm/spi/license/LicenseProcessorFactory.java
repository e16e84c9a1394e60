/*
 * Singleton that gets the LicenseProcessor from ServiceLocator on first request and caches it. The
 * getter is synchronized, so concurrent first calls share one lookup. A null result is retried on
 * the next call.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public class LicenseProcessorFactory
{

    public LicenseProcessorFactory()
    {
    }

    public static LicenseProcessorFactory getInstance()
    {
        return instance;
    }

    public synchronized LicenseProcessor getLicenseProcessor()
    {
        if(licenseProcessor == null)
            licenseProcessor = (LicenseProcessor)ServiceLocator.getInstance().getService(de.landalin.lm.spi.license.LicenseProcessor.class);
        return licenseProcessor;
    }

    private static LicenseProcessorFactory instance = new LicenseProcessorFactory();
    private LicenseProcessor licenseProcessor;

}
