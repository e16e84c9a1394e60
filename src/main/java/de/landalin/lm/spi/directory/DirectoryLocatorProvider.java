/*
 * Singleton that gets the DirectoryLocator from ServiceLocator on first request and caches it. The
 * getter is synchronized, so the first lookup is not raced. A null result is not cached and the
 * lookup runs again on the next call.
 */
package de.landalin.lm.spi.directory;

import de.landalin.lm.spi.util.ServiceLocator;

public final class DirectoryLocatorProvider
{

    public DirectoryLocatorProvider()
    {
    }

    public static DirectoryLocatorProvider getInstance()
    {
        return instance;
    }

    public final synchronized DirectoryLocator getDirectoryLocator()
    {
        if(directoryLocator == null)
            directoryLocator = (DirectoryLocator)ServiceLocator.getInstance().getService(de.landalin.lm.spi.directory.DirectoryLocator.class);
        return directoryLocator;
    }

    private static DirectoryLocatorProvider instance = new DirectoryLocatorProvider();
    private DirectoryLocator directoryLocator;

}
