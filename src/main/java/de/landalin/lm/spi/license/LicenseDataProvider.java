/*
 * Singleton that fetches LicenseData from ServiceLocator on first request and caches it. reset
 * clears the cache, so the next getLicenseData call performs a fresh lookup and can pick up a new
 * instance. Both methods share one lock.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public final class LicenseDataProvider
{

    public LicenseDataProvider()
    {
    }

    public static LicenseDataProvider getInstance()
    {
        return instance;
    }

    public final synchronized LicenseData getLicenseData()
    {
        if(licenseData == null)
            licenseData = (LicenseData)ServiceLocator.getInstance().getService(de.landalin.lm.spi.license.LicenseData.class);
        return licenseData;
    }

    public final synchronized void reset()
    {
        licenseData = null;
    }

    private static LicenseDataProvider instance = new LicenseDataProvider();
    private LicenseData licenseData;

}
