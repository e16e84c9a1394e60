/*
 * Creates the SecureStore that SecureStoreProvider caches.
 */
package de.landalin.lm.o;

public interface SecureStoreFactory
{

    public abstract SecureStore getStore();
}
