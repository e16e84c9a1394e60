package de.landalin.lm.d;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Properties are loaded once from the chosen bootstat.dat in the constructor; every later read is
 * served from memory.
 */
public class LicenseStore implements de.landalin.lm.spi.license.LicenseData {

	private Properties properties;
	private File bootstatFile;

	public LicenseStore() {
		properties = new Properties();

		DirectoryLocator dl = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator();
		File userDirectory = dl.getUserDirectory();
		File allUsersDirectory = dl.getAllUserDirectory();
		File applicationDirectory = dl.getApplicationDirectory();
		
		Log log = LogFactory.getLog(getClass());
		
		// resolve the product from the application directory name and ask it whether the bootstat may be updated
		boolean encryptedProducts = true;
		// The product name lies between the last '.' and the last '_', or the end of the path if
		// there is no '_'. For "resource/x.Foo_win" it is "Foo". A path without '.', such as
		// "resource/Picchi", resolves nothing and keeps the default true; resolution errors are
		// only logged.
		String applicationDirectoryString = applicationDirectory.toString();
		int to = applicationDirectoryString.lastIndexOf('_');
		if (to < 0) {
			to = applicationDirectoryString.length();
			int from = applicationDirectoryString.lastIndexOf('.');
			from++;
			if (from > 0 && from < applicationDirectoryString.length()) {
				try {
					String product = applicationDirectoryString.substring(from, to);
					de.landalin.lm.a.Dictionary p = de.landalin.lm.a.Dictionary.valueOf(product);
					encryptedProducts = p.isEnabled();
				} catch (Exception e) {
					log.error("Could not resolve product from " + applicationDirectoryString, e);
					e.printStackTrace();
				}
			}
		} else {
			String tempOS = applicationDirectoryString.substring(0, to);
			int from = tempOS.lastIndexOf('.');
			from++;
			if (from > 0 && from < applicationDirectoryString.length()) {
				String product = applicationDirectoryString.substring(from, to);
				try {
					de.landalin.lm.a.Dictionary p = de.landalin.lm.a.Dictionary.valueOf(product);
					encryptedProducts = p.isEnabled();
				} catch (Exception e) {
					log.error("Could not resolve product from " + applicationDirectoryString, e);
					e.printStackTrace();
				}
			}
		}
		
		// Lookup order: the all-users directory, then the user directory, then the application
		// directory. copyBootstat marks the last case.
		bootstatFile = null;

		// search for bootstat in global directory
		if (allUsersDirectory != null) {
			File globalBootstatFile = new File(allUsersDirectory, "bootstat.dat");
			if (globalBootstatFile.exists()) {
				bootstatFile = globalBootstatFile;
			}
		}
		// or, if not existing, search in user directory
		if (bootstatFile == null) {
			File userBootstatFile = new File(userDirectory, "bootstat.dat");
			if (userBootstatFile.exists()) {
				bootstatFile = userBootstatFile;
			}
		}
		
		// If there was no existing bootstatfile, simple take one from the 
		// application directory.
		boolean copyBootstat = false;
		if (bootstatFile == null) {
			bootstatFile = new File(applicationDirectory, "bootstat.dat");
			copyBootstat = true;
		}
		
		// If the product allows it, check if we have to update the found bootstat
		if (encryptedProducts) {
			if (!copyBootstat) {
				// If the application directory is newer than the found bootstat file, we copy
				// the bootstat file from the application directory over it.
				if (applicationDirectory.lastModified() > bootstatFile.lastModified()) {
					File appBootstatFile = new File(applicationDirectory, "bootstat.dat");
					try {
						byte[] encrypted = de.landalin.lm.b.AbstractActivator.readFile(appBootstatFile);
						de.landalin.lm.b.AbstractActivator.writeFile(bootstatFile, encrypted);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}			
			}
		}
			
		// Read the encrypted bootstat and load it decrypted into the store
		byte[] encyptedStore;
		try {
			// An IOException from reading is rethrown wrapped in a RuntimeException, so it stays
			// available as the cause.
			encyptedStore = de.landalin.lm.b.AbstractActivator.readFile(bootstatFile);
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
		de.landalin.lm.spi.security.Cryptor c = CryptorFactory.getInstance().getCryptor();
		// The bytes returned by sign are parsed as a properties file; Properties.load reads a
		// stream as ISO-8859-1.
		byte[] decryptedStore = c.sign(encyptedStore);
		ByteArrayInputStream bais = new ByteArrayInputStream(decryptedStore);
		try {
			properties.load(bais);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final String getValue(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Reads only: returns the stored value, or defaultValue when the key is absent. The store is
	 * never changed.
	 */
	public final String setValue(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * This is the live key view of the properties, not a copy.
	 */
	public final Set getKeys() {
		return properties.keySet();
	}

	/**
	 * Returns true only if the bootstat file existed and was deleted, so calling this removes the
	 * file from disk.
	 */
	public final boolean isValid() {
		if (bootstatFile.exists()) {
			if (bootstatFile.delete()) {
				return true;
			}
		}
		return false;
	}
}
