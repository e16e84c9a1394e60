/*
 * Supplies a Key together with a long seed value.
 */
package de.landalin.lm.spi.security;

import java.security.Key;

public interface KeyHolder {

	long getSeed();
	
	Key getKey();
}
