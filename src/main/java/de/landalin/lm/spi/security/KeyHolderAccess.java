/*
 * Keeps one shared KeyHolder, created through ServiceLocator on the first getKeyHolder call and
 * reused afterwards. Synchronization makes concurrent first calls create only one instance.
 */
package de.landalin.lm.spi.security;

import de.landalin.lm.spi.util.ServiceLocator;

public final class KeyHolderAccess {

	private static KeyHolderAccess instance = new KeyHolderAccess();

	private KeyHolder keyHolder;

	public static KeyHolderAccess getInstance() {
		return instance;
	}

	public synchronized final KeyHolder getKeyHolder() {
		if (keyHolder == null) {
			keyHolder = (KeyHolder) ServiceLocator.getInstance().getService(
					KeyHolder.class);
		}
		return keyHolder;
	}
}
