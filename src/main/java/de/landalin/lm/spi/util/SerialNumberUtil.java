package de.landalin.lm.spi.util;

public class SerialNumberUtil {
	/**
	 * These 32 symbols leave out I, O, 0 and 1. A symbol's index is its digit value in base 32,
	 * e.g. A = 0 and 9 = 31.
	 */
	private final static String full_charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final static int punch_base_std = 32;

	public static boolean isInCharset(char c) {

		return full_charset.indexOf(c) >= 0;
	}

	public static int serialLength() {
		return 16;
	}

	public static boolean verify(String code, long seed) {
		String instr;

		// stripChecksum also drops the first two characters, so they never enter the decoded
		// value.
		instr = stripChecksum(code);
		if (instr == null) {
			return false; // checksum not correct
		}

		// bits 16..47 of the decoded code must match the folded seed of the
		// installation
		long dw = decode(instr);
		long res = (dw & 0xffffffff0000L) >> 16;
		// Folds the 64-bit seed to 32 bits. For example, seed 0x0000000500000003 gives 3 xor 5 =
		// 6.
		long toTest = (seed & 0xffffffffL) ^ (seed >> 32);

		if (res != toTest) {
			return false;
		}
		return true;
	}

	public static boolean isTestSN(String code, long seed) {
		if (!verify(code, seed)) {
			return false;
		}

		// now check for trial/full licence
		// trial numbers have neither the download nor the online bit set
		final String instr = stripChecksum(code);
		final long punches = decode(instr);
		if ((punches & 0x3000000000000L) == 0) {
			return true; // we have a trial number
		}
		return false;

	}

	public static boolean isDownloadSN(String code, long seed) {
		if (!verify(code, seed)) {
			return false;
		}

		// serial number has to have the download bit set
		final String instr = stripChecksum(code);
		final long punches = decode(instr);
		// The constant equals the mask, so this tests bit 48, the download bit.
		if ((punches & 0x1000000000000L) == 281474976710656L) {
			return true; 
		}
		return false;

	}
	
	
	public static boolean isOnlineSN(String code, long seed) {
		if (!verify(code, seed)) {
			return false;
		}

		// serial number has to have the online bit set
		final String instr = stripChecksum(code);
		final long punches = decode(instr);
		// The constant equals the mask, so this tests bit 49, the online bit.
		if ((punches & 0x2000000000000L) == 562949953421312L) {
			return true; 
		}
		return false;

	}

	private static String stripChecksum(String code) {
		// Throws on an empty code. The last character must be the charset symbol at (sum of all
		// other characters' indexes) mod 32. A character outside the charset adds -1 to that sum.
		final char csum = code.charAt(code.length() - 1);
		int tally = 0;
		for (int i = 0; i < code.length() - 1; i++) {
			final char c = code.charAt(i);
			tally += full_charset.indexOf(c);
		}
		final char remainder = full_charset.charAt(tally % (punch_base_std));
		if (csum != remainder) {
			return null; // mismatch the checksum, return null
		}
		// drop the first two characters and the last digit, which is the
		// checksum we've already tested against.
		return code.substring(2, code.length() - 1);
	}

	/**
	 * Reads the string as a base-32 number with the last character least significant, e.g. "BA" =
	 * 1*32 + 0 = 32. Returns -1 if any character is outside the charset.
	 */
	private static long decode(String instr) {
		long ret = 0; // return result
		long temp = 1L;

		// iterate through the alphabet and look for that digit, calculate the
		// position as we go
		for (int i = instr.length() - 1; i >= 0; --i, temp *= punch_base_std) {
			int index = -1;

			index = full_charset.indexOf(instr.charAt(i));
			if (index == -1) {
				return -1; // error one of the characters wasn't in the
				// charset, return -1
			}

			// tally up the value mapped
			ret += (index * temp);
		}
		return ret;
	}
}
