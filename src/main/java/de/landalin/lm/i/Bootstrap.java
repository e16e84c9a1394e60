/*
 * A singleton created eagerly, holding a volatile flag that markInitialized sets. init has an
 * empty body, so calling it only forces this class to load.
 */
package de.landalin.lm.i;

public final class Bootstrap
{
  private static final Bootstrap INSTANCE = new Bootstrap();
  private volatile boolean initialized;
  
  public static Bootstrap getInstance()
  {
    return INSTANCE;
  }
  
  private Bootstrap() {}
  
  public static void init() {}
  
  public final void markInitialized()
  {
    this.initialized = true;
  }
}
