package de.landalin.lm.b;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.IOException;

public class ResponseVerifier extends AbstractActivator implements de.landalin.lm.j.d {
   
   public final void This(final byte[] response) throws de.landalin.lm.j.a {
      try {
         final de.landalin.lm.spi.security.a cryptor = CryptorFactory.getInstance().This();
         applyResponse(cryptor, response, ((BCCryptor)cryptor).This());
      } catch (final IOException e) {
         throw new de.landalin.lm.j.a(de.landalin.lm.j.a.This);
      }
   }
   
}
