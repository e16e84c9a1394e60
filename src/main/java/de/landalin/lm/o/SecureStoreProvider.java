/*
 * Singleton that builds the SecureStore once, through the SecureStoreFactory found by
 * ServiceLocator, and afterwards returns that same instance. Synchronization makes concurrent
 * first callers share one store.
 */
package de.landalin.lm.o;

import de.landalin.lm.spi.util.ServiceLocator;

public final class SecureStoreProvider
{

    public SecureStoreProvider()
    {
    }

    public static SecureStoreProvider getInstance()
    {
        return instance;
    }

    public final synchronized SecureStore getSecureStore()
    {
        if(secureStore == null)
            secureStore = ((SecureStoreFactory)ServiceLocator.getInstance().getService(de.landalin.lm.o.SecureStoreFactory.class)).getStore();
        return secureStore;
    }

    private static SecureStoreProvider instance = new SecureStoreProvider();
    private SecureStore secureStore;

}
