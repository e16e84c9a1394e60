/*
 * Process-wide singleton that looks up the UserDataService and LicenseStorage implementations
 * through ServiceLocator on first request and caches them. Each getter is synchronized, so
 * concurrent first calls share a single lookup. A null result is not cached, so the lookup repeats
 * on the next call.
 */
package de.landalin.lm.j;

import de.landalin.lm.spi.util.ServiceLocator;

public final class LicenseServiceProvider
{

    public LicenseServiceProvider()
    {
    }

    public static LicenseServiceProvider getInstance()
    {
        return instance;
    }

    public final synchronized UserDataService getUserDataService()
    {
        if(userDataService == null)
            userDataService = (UserDataService)ServiceLocator.getInstance().getService(de.landalin.lm.j.UserDataService.class);
        return userDataService;
    }

    public final synchronized LicenseStorage getLicenseStorage()
    {
        if(licenseStorage == null)
            licenseStorage = (LicenseStorage)ServiceLocator.getInstance().getService(de.landalin.lm.j.LicenseStorage.class);
        return licenseStorage;
    }

    private static LicenseServiceProvider instance = new LicenseServiceProvider();
    private UserDataService userDataService;
    private LicenseStorage licenseStorage;

}
