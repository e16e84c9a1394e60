/*
 * Builds an encrypted bundle the way BundleReader.getLuceneKey expects and checks that it reads
 * lucene.key back. A random 512-byte key file supplies the password: bytes 256 to 383,
 * Base64-encoded. That password encrypts a one-line properties text with BouncyCastle PBE, whose
 * provider LicenseTestBase registers. The test then checks four cases: a normal read, a null key
 * URL, a key stream that delivers only short reads, and a bundle that is not encrypted at all.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.landalin.lm.impl.store.BundleReader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BundleReaderTest extends LicenseTestBase {

	@Test
	void seedIsReadFromTheBundle(@TempDir Path dir) throws Exception {
		byte[] keyBytes = new byte[512];
		// A fixed seed of 7 gives the same key bytes on every run.
		new Random(7).nextBytes(keyBytes);
		Path keyFile = Files.write(dir.resolve("key.bin"), keyBytes);
		// The 128 bytes encode to 172 Base64 characters.
		String password = Base64.getEncoder().encodeToString(Arrays.copyOfRange(keyBytes, 256, 384));
		Cipher cipher = Cipher.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC");
		// Decryption works only if BundleReader derives its key with this same salt, iteration
		// count and algorithm.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC")
				.generateSecret(new PBEKeySpec(password.toCharArray(), new byte[20], 1)));
		Path bundle = Files.write(dir.resolve("bundle.bin"), cipher.doFinal("lucene.key=4242\n".getBytes("ISO-8859-1")));
		final URL keyUrl = keyFile.toUri().toURL();
		final URL bundleUrl = bundle.toUri().toURL();

		assertEquals("4242", BundleReader.getLuceneKey(keyUrl, bundleUrl));
		// With no key URL the reader returns "0" instead of throwing.
		assertEquals("0", BundleReader.getLuceneKey(null, bundleUrl));
		// This handler opens the same key file but returns at most 100 bytes per read. The
		// 512-byte file then needs at least 6 reads, so the reader must keep reading until it has
		// every byte.
		URL shortReads = new URL(null, keyUrl.toString(), new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() throws IOException {
						return new FilterInputStream(keyUrl.openStream()) {
							@Override
							public int read(byte[] b, int off, int len) throws IOException {
								return super.read(b, off, Math.min(len, 100));
							}
						};
					}
				};
			}
		});
		assertEquals("4242", BundleReader.getLuceneKey(shortReads, bundleUrl));
		// Overwriting the bundle with plain text makes decryption fail, which the next call must
		// report as an exception.
		Files.write(bundle, "not a bundle".getBytes("ISO-8859-1"));
		assertThrows(Exception.class, () -> BundleReader.getLuceneKey(keyUrl, bundleUrl));
	}
}
