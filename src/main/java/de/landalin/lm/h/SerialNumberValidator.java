package de.landalin.lm.h;

import de.landalin.lm.spi.security.c;
import de.landalin.lm.spi.util.SerialNumberUtil;

public class SerialNumberValidator
  implements de.landalin.lm.n.a
{
  public final boolean This(String paramString)
  {
    try
    {
      return SerialNumberUtil.verify(paramString, c.This().This_2().This_2());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
  
  public final boolean thing(String paramString)
  {
    try
    {
      return SerialNumberUtil.isTestSN(paramString, c.This().This_2().This_2());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
  
  public final boolean of(String paramString)
  {
    try
    {
      return SerialNumberUtil.isDownloadSN(paramString, c.This().This_2().This_2());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
}
