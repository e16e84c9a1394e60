/*
 * Drives LicenseProcessor through the Recorder from LicenseTestBase and compares the recorded
 * event names. With no license file, every use case yields NoLicenseFileEvent and then AbortEvent,
 * and validation leaves the state INVALID. Answering flow 3 repeats the lookup, and a listener
 * registered for one event class hears only that class. A keystore certificate plus a bootstat.dat
 * of junk bytes must give InvalidLicenseEvent instead. The last test builds these files under
 * resource/Picchi and removes them afterwards.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseState;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.LicenseStateServerFactory;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LicenseProcessorTest extends LicenseTestBase {

	private static final List<String> NO_LICENSE = Arrays.asList("NoLicenseFileEvent", "AbortEvent");

	@Test
	void validationWithoutLicenseFileAborts() {
		LicenseStateServer states = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		// A checkAgain of 0 means no event is answered with 3, so the run goes straight to abort.
		assertEquals(NO_LICENSE, new Recorder(LicenseEvent.class, 0).run(LicenseProcessor.USE_CASE_LICENSE_VALIDATION));
		assertEquals(LicenseState.INVALID, states.getLicenseState());
	}

	@Test
	void checkAgainLooksForTheLicenseFileOnceMore() {
		// With checkAgain 1, the first NoLicenseFileEvent passes 1 > 0 and gets flow 3, dropping
		// the count to 0. The second fails 0 > 0 and is left alone, so three events are recorded.
		assertEquals(Arrays.asList("NoLicenseFileEvent", "NoLicenseFileEvent", "AbortEvent"),
				new Recorder(LicenseEvent.class, 1).run(LicenseProcessor.USE_CASE_LICENSE_VALIDATION));
	}

	@Test
	void listenerGetsOnlyItsEventClass() {
		// AbortEvent is still raised, but it does not reach a listener registered for
		// NoLicenseFileEvent.
		assertEquals(Arrays.asList("NoLicenseFileEvent"),
				new Recorder(NoLicenseFileEvent.class, 0).run(LicenseProcessor.USE_CASE_LICENSE_VALIDATION));
	}

	@Test
	void activationAndDeactivationWithoutLicenseFileAbort() {
		assertEquals(NO_LICENSE, new Recorder(LicenseEvent.class, 0).run(LicenseProcessor.USE_CASE_ACTIVATION));
		assertEquals(NO_LICENSE, new Recorder(LicenseEvent.class, 0).run(LicenseProcessor.USE_CASE_DEACTIVATION));
	}

	@Test
	void corruptLicenseFileIsInvalid() throws Exception {
		// The path is relative to the working folder; mkdirs also creates resource if needed.
		File appDir = new File("resource/Picchi");
		appDir.mkdirs();
		File full = new File("throwaway.p12");
		try {
			// a throwaway key pair: only its certificate is kept, the private key is deleted with the file
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keyalg", "RSA", "-alias", "throwaway", "-dname", "CN=throwaway", "-storetype", "PKCS12",
					"-keystore", full.getPath(), "-storepass", "throwaway").inheritIO().start();
			// Exit code 0 is required before the keystore file is read.
			assertEquals(0, keytool.waitFor());
			KeyStore p12 = KeyStore.getInstance("PKCS12");
			p12.load(Files.newInputStream(full.toPath()), "throwaway".toCharArray());
			KeyStore jks = KeyStore.getInstance("JKS");
			// Loading with null creates an empty keystore.
			jks.load(null, null);
			// Only the certificate is copied, so the JKS file holds no private key.
			jks.setCertificateEntry("public", p12.getCertificate("throwaway"));
			try (FileOutputStream out = new FileOutputStream(new File(appDir, "PicchiKeyStore.jks"))) {
				// The keystore password comes from the lucene.key system property. Without that
				// property, toCharArray throws NullPointerException.
				jks.store(out, System.getProperty("lucene.key").toCharArray());
			}
			// The file exists but does not hold a readable license, so the expected event is
			// InvalidLicenseEvent rather than NoLicenseFileEvent.
			byte[] corrupt = new byte[600];
			Arrays.fill(corrupt, (byte) 0x5a);
			Files.write(new File(appDir, "bootstat.dat").toPath(), corrupt);

			assertEquals(Arrays.asList("InvalidLicenseEvent", "AbortEvent"),
					new Recorder(LicenseEvent.class, 0).run(LicenseProcessor.USE_CASE_LICENSE_VALIDATION));
		} finally {
			full.delete();
			for (File f : appDir.listFiles()) {
				f.delete();
			}
			appDir.delete();
			// This removes the resource folder, which succeeds only when it is empty.
			appDir.getParentFile().delete();
		}
	}
}
