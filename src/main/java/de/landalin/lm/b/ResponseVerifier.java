/*
 * Stores a license response obtained outside the online flow. It takes the global cryptor, which
 * must be a BCCryptor or the cast throws ClassCastException, and gets a new key envelope from it.
 * Both are handed to applyResponse, and any write failure becomes an INTERNAL LicenseException.
 */
package de.landalin.lm.b;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.IOException;

public class ResponseVerifier extends AbstractActivator implements de.landalin.lm.j.LicenseStorage {
   
   public final void store(final byte[] response) throws de.landalin.lm.j.LicenseException {
      try {
         final de.landalin.lm.spi.security.Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
         applyResponse(cryptor, response, ((BCCryptor)cryptor).createKeyEnvelope());
      } catch (final IOException e) {
         throw new de.landalin.lm.j.LicenseException(de.landalin.lm.j.LicenseException.INTERNAL);
      }
   }
   
}
