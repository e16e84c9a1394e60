/*
 * Callback that receives a SecureStore to act on.
 */
package de.landalin.lm.l;

import de.landalin.lm.o.SecureStore;

public interface SecureStoreListener
{

    public abstract void handle(SecureStore securestore);
}
