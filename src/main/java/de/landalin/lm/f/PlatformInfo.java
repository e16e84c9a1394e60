package de.landalin.lm.f;

public class PlatformInfo
  implements de.landalin.lm.l.a
{
  public final void This(de.landalin.lm.o.a paramA)
  {
    paramA.This("platform.runtime.version", System.getProperty("java.runtime.version"));
    de.landalin.lm.o.a localA = paramA;
    localA.This("platform.info", "[" + System.getProperty("org.osgi.framework.os.name") + "]" + "[" + System.getProperty("org.osgi.framework.os.version") + "]" + "[" + System.getProperty("org.osgi.framework.processor") + "]" + "[" + System.getProperty("org.osgi.framework.language") + "]");
  }
}
