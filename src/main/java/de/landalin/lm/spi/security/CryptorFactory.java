/*
 * Builds one shared Cryptor lazily through ServiceLocator and caches it. When the located
 * implementation is a BCCryptor and a key has been stored, that key is handed to it. The stored
 * key is applied only when the cryptor is first created. It must therefore be set before the first
 * getCryptor call, because later changes never reach the cached cryptor.
 */
package de.landalin.lm.spi.security;

import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class CryptorFactory {

	private static CryptorFactory instance = new CryptorFactory();

	private Cryptor cryptor;

	private Key privateKey;

	public static CryptorFactory getInstance() {
		return instance;
	}

	public synchronized final Cryptor getCryptor() {
		if (cryptor == null) {
			cryptor = (Cryptor) ServiceLocator.getInstance().getService(
					Cryptor.class);
			// set the key if it is available.
			if (privateKey != null && cryptor instanceof BCCryptor){
				BCCryptor bc = (BCCryptor)cryptor;
				bc.setKey(privateKey != null ? privateKey : generatePrivateKey());
			}
		}
		return cryptor;
	}

	public void setPrivateKey(Key key) {
		this.privateKey = key;
	}

	/**
	 * Makes a fresh random 128-bit AES key through the provider registered as "BC". A missing
	 * algorithm or provider is rethrown as an unchecked RuntimeException.
	 */
	public Key generatePrivateKey() {
		try {
			SecureRandom rnd = new SecureRandom();

			KeyGenerator skfactory = KeyGenerator.getInstance("AES", "BC");
			skfactory.init(128, rnd);
			return skfactory.generateKey();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (NoSuchProviderException e) {
			throw new RuntimeException(e);
		}
	}
}
