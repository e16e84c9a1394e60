/*
 * Builds the SecureStore for the file named by the locator's filename prefix plus "Store.bin"
 * inside the user directory. The application directory's modification time is passed in as the
 * store's timestamp, so stored entries are pruned whenever that directory is newer than the store
 * file. Any IOException is rethrown as a RuntimeException.
 */
package de.landalin.lm.impl.store;

import de.landalin.lm.o.SecureStore;
import de.landalin.lm.o.SecureStoreFactory;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorProvider;

import java.io.File;
import java.io.IOException;

public class SecureStoreFactoryImpl
    implements SecureStoreFactory
{

    public SecureStoreFactoryImpl()
    {
    }

    public final SecureStore getStore()
    {
        DirectoryLocator directoryLocator = DirectoryLocatorProvider.getInstance().getDirectoryLocator();
        File userDirectory = directoryLocator.getUserDirectory();
        File file = new File(userDirectory, directoryLocator.getFilenamePrefix() + "Store.bin");
        SecureStore secureStore = null;
        try
        {
            secureStore = new SecureStore(file, directoryLocator.getApplicationDirectory().lastModified());
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        return secureStore;
    }
}
