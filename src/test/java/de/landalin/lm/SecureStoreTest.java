/*
 * Exercises SecureStore and the classes around it. A value set on the shared store must read back
 * both there and through a fresh SecureStore on the same file, must not appear as plain text in
 * the file, and must disappear when set to null. A store whose file is older than the second
 * constructor argument keeps only the two start entries. Two StoreKeyProvider instances must give
 * the same key, and the platform listener must write the runtime version.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.landalin.lm.impl.security.StoreKeyProvider;
import de.landalin.lm.l.SecureStoreListenerProvider;
import de.landalin.lm.o.SecureStore;
import de.landalin.lm.o.SecureStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class SecureStoreTest extends LicenseTestBase {

	@Test
	void valuesAreKeptEncryptedAndRemovedByNull() throws Exception {
		SecureStore store = SecureStoreProvider.getInstance().getSecureStore();
		File file = new File(USER_DIR, "PicchiStore.bin");
		store.setProperty("test.value", "plain-value-4711");
		try {
			assertEquals("plain-value-4711", store.getProperty("test.value"));
			// A new instance reads the file itself, so this shows the value reached disk and not
			// just memory. With 0 as the second argument nothing is pruned.
			assertEquals("plain-value-4711", new SecureStore(file, 0).getProperty("test.value"));
			// ISO-8859-1 maps each byte to one char, so a substring search over the raw bytes
			// works.
			assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("plain-value"));
		} finally {
			// Setting null removes the entry even when an assertion fails, leaving the shared
			// store clean.
			store.setProperty("test.value", null);
		}
		assertNull(store.getProperty("test.value"));
		assertNull(new SecureStore(file, 0).getProperty("test.value"));
	}

	@Test
	void storeOlderThanApplicationKeepsOnlyStartEntries() throws Exception {
		File file = new File(USER_DIR, "OldStore.bin");
		try {
			SecureStore store = new SecureStore(file, 0);
			store.setProperty("secureStore.firstStart", "1");
			store.setProperty("secureStore.lastStart", "2");
			store.setProperty("license.serialNumber", "3");
			// A time 1000 ms after the file's last change makes the store count as older. The
			// serial number entry is dropped and only firstStart and lastStart survive.
			SecureStore pruned = new SecureStore(file, file.lastModified() + 1000);
			assertEquals(new HashSet<String>(Arrays.asList("secureStore.firstStart", "secureStore.lastStart")), pruned.getKeys());
			assertEquals("1", new SecureStore(file, 0).getProperty("secureStore.firstStart"));
		} finally {
			file.delete();
		}
	}

	@Test
	void storeKeyIsReadBackFromItsFile() {
		byte[] first = new StoreKeyProvider().getKey().getEncoded();
		// A second, separate provider returns the same encoded bytes, so the key is not made anew
		// for each instance.
		assertArrayEquals(first, new StoreKeyProvider().getKey().getEncoded());
	}

	@Test
	void platformInfoIsWrittenToTheStore() {
		SecureStore store = SecureStoreProvider.getInstance().getSecureStore();
		// handle must copy java.runtime.version into platform.runtime.version.
		SecureStoreListenerProvider.getInstance().getSecureStoreListener().handle(store);
		assertEquals(System.getProperty("java.runtime.version"), store.getProperty("platform.runtime.version"));
	}
}
