/*
 * Singleton that gets the SecureStoreListener from ServiceLocator on first request and caches it.
 * The getter is synchronized, so concurrent first calls do not race the lookup. A null lookup
 * result is not kept and is retried on the next call.
 */
package de.landalin.lm.l;

import de.landalin.lm.spi.util.ServiceLocator;

public final class SecureStoreListenerProvider
{

    public SecureStoreListenerProvider()
    {
    }

    public static SecureStoreListenerProvider getInstance()
    {
        return instance;
    }

    public final synchronized SecureStoreListener getSecureStoreListener()
    {
        if(secureStoreListener == null)
            secureStoreListener = (SecureStoreListener)ServiceLocator.getInstance().getService(de.landalin.lm.l.SecureStoreListener.class);
        return secureStoreListener;
    }

    private static SecureStoreListenerProvider instance = new SecureStoreListenerProvider();
    private SecureStoreListener secureStoreListener;

}
