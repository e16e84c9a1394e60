/*
 * Supplies the directories and the filename prefix that decide where files are placed, such as the
 * secure store file.
 */
package de.landalin.lm.spi.directory;

import java.io.File;

public interface DirectoryLocator
{

    public abstract File getUserDirectory();

    public abstract File getAllUserDirectory();

    public abstract File getApplicationDirectory();

    public abstract File getLicenseManagerDirectory();

    public abstract String getFilenamePrefix();
}
