/*
 * Writes the Java runtime version and a bracketed platform string built from four OSGi framework
 * properties into the secure store it is handed, for example "[Linux][5.4][x86-64][en]". A missing
 * property appears as "[null]" through string concatenation.
 */
package de.landalin.lm.f;

public class PlatformInfo
  implements de.landalin.lm.l.SecureStoreListener
{
  public final void handle(de.landalin.lm.o.SecureStore secureStore)
  {
    secureStore.setProperty("platform.runtime.version", System.getProperty("java.runtime.version"));
    secureStore.setProperty("platform.info", "[" + System.getProperty("org.osgi.framework.os.name") + "]" + "[" + System.getProperty("org.osgi.framework.os.version") + "]" + "[" + System.getProperty("org.osgi.framework.processor") + "]" + "[" + System.getProperty("org.osgi.framework.language") + "]");
  }
}
