/*
 * Lists the hardware addresses of the machine's network interfaces as strings, using the JUG
 * native interface library loaded from a jug-native folder under the license manager directory.
 * The static setup runs once when the class loads, and any error there is ignored. getMacAddresses
 * returns null when the library finds no interfaces or throws anything.
 */
package de.landalin.lm.e;

import de.landalin.lm.spi.directory.DirectoryLocator;

import java.io.File;

import org.safehaus.uuid.EthernetAddress;
import org.safehaus.uuid.NativeInterfaces;

public final class MacAddresses
{
  static
  {
    try
    {
      DirectoryLocator localDirectoryLocator = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator();
      NativeInterfaces.setLibDir(new File(localDirectoryLocator.getLicenseManagerDirectory(), "jug-native"));
      // This works together with setLibDir, so lookup uses the jug-native folder rather than the
      // library's standard directory.
      NativeInterfaces.setUseStdLibDir(false);
    }
    catch (Throwable localThrowable) {}
  }
  
  public static String[] getMacAddresses()
  {
    try
    {
      EthernetAddress[] arrayOfEthernetAddress;
      if ((arrayOfEthernetAddress = NativeInterfaces.getAllInterfaces()) != null)
      {
        String[] arrayOfString = new String[arrayOfEthernetAddress.length];
        for (int i = 0; i < arrayOfEthernetAddress.length; i++) {
          arrayOfString[i] = arrayOfEthernetAddress[i].toString();
        }
        return arrayOfString;
      }
      return null;
    }
    catch (Throwable localThrowable) {}
    return null;
  }
}
