/*
 * Turns a seed into a fixed 16-byte IV: the seed big-endian in bytes 0-7, zeros in bytes 8-14,
 * then 1 in byte 15. For example, seed 0x0102030405060708 gives 0102030405060708 00000000000000
 * 01.
 */
package de.landalin.lm.spi.util;

import javax.crypto.spec.IvParameterSpec;

public final class IvParameters {

	public static IvParameterSpec create(long seed) {
		byte[] iv = new byte[16];
		iv[0] = (byte) (seed >> 56);
		iv[1] = (byte) (seed >> 48);
		iv[2] = (byte) (seed >> 40);
		iv[3] = (byte) (seed >> 32);
		iv[4] = (byte) (seed >> 24);
		iv[5] = (byte) (seed >> 16);
		iv[6] = (byte) (seed >> 8);
		iv[7] = (byte) seed;
		for (int i = 0; i != 7; i++) {
			iv[8 + i] = 0;
		}
		iv[15] = 1;

		return new IvParameterSpec(iv);
	}
}
