/*
 * Checks that badly formed serial numbers are refused everywhere. verify and isOnlineSN must
 * reject three malformed strings under the key holder's seed. FeatureChecker must then report each
 * feature as not enabled, not allowed and not supported for those three strings and for the empty
 * string.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertFalse;

import de.landalin.lm.n.FeatureChecker;
import de.landalin.lm.n.FeatureCheckerProvider;
import de.landalin.lm.spi.security.KeyHolderAccess;
import de.landalin.lm.spi.util.SerialNumberUtil;

import org.junit.jupiter.api.Test;

class SerialNumberTest extends LicenseTestBase {

	@Test
	void wrongSerialNumbersAreRefused() {
		FeatureChecker checker = FeatureCheckerProvider.getInstance().getFeatureChecker();
		// verify and isOnlineSN take this seed as an argument, so their results depend on it.
		long seed = KeyHolderAccess.getInstance().getKeyHolder().getSeed();
		// wrong check character; right check character but not made for this seed; '1' outside the charset
		for (String sn : new String[] { "ABCDEFGHJKLMNPQA", "ABCDEFGHJKLMNPQK", "AB1DEFGHJKLMNPQG" }) {
			// Passing sn as the message names the serial number that failed.
			assertFalse(SerialNumberUtil.verify(sn, seed), sn);
			assertFalse(SerialNumberUtil.isOnlineSN(sn, seed), sn);
		}
		// The empty string is tried only against the feature checker.
		for (String sn : new String[] { "ABCDEFGHJKLMNPQA", "ABCDEFGHJKLMNPQK", "AB1DEFGHJKLMNPQG", "" }) {
			assertFalse(checker.isFeatureEnabled(sn), sn);
			assertFalse(checker.isFeatureAllowed(sn), sn);
			assertFalse(checker.isFeatureSupported(sn), sn);
		}
	}
}
