/*
 * Loads product.properties from the application directory into memory when the object is built. A
 * missing or unreadable file makes the constructor throw a RuntimeException that wraps the
 * original cause.
 */
package de.landalin.lm.g;

import de.landalin.lm.spi.directory.DirectoryLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ProductProperties
  implements de.landalin.lm.m.LicenseMarker
{
  /**
   * Filled only by the constructor; it stays empty if loading fails partway.
   */
  private Properties properties = new Properties();
  
  public ProductProperties()
  {
    DirectoryLocator localDirectoryLocator = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator();
    File applicationDirectory = localDirectoryLocator.getApplicationDirectory();
    File propertiesFile = new File(applicationDirectory, "product.properties");
    try
    {
      this.properties.load(new FileInputStream(propertiesFile));
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      throw new RuntimeException(localFileNotFoundException);
    }
    catch (IOException localIOException)
    {
      throw new RuntimeException(localIOException);
    }
  }
}
