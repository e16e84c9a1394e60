/*
 * Supplies fixed relative locations for the Picchi product: application files under
 * resource/Picchi, a per-user directory tmp/Picchi created on first request and then cached, no
 * all-users directory, and the current directory for the license manager.
 */
package de.landalin.lm.c;

import de.landalin.lm.spi.directory.DirectoryLocator;

import java.io.File;

public class PicchiDirectoryLocator implements DirectoryLocator {

	private File userDirectory = null;

	public File getApplicationDirectory() {
		return new File(new File("resource"), getFilenamePrefix());
	}

	public String getFilenamePrefix() {
		return "Picchi";
	}

	public File getUserDirectory() {
		if (userDirectory == null) {
			userDirectory = new File(new File("tmp"), getFilenamePrefix());
			if (!userDirectory.exists()) {
				userDirectory.mkdir();
			}
		}
		return userDirectory;
	}

	public File getAllUserDirectory() {
		return null;
	}

	public File getLicenseManagerDirectory() {
		return new File(".");
	}
	
}
