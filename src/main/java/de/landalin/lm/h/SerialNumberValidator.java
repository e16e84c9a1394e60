/*
 * Answers three yes/no questions about a serial number by passing it, with the key holder's seed,
 * to the matching SerialNumberUtil check: verify, isTestSN or isDownloadSN. Any RuntimeException
 * from the key holder lookup or from the check yields false instead of propagating.
 */
package de.landalin.lm.h;

import de.landalin.lm.spi.security.KeyHolderAccess;
import de.landalin.lm.spi.util.SerialNumberUtil;

public class SerialNumberValidator
  implements de.landalin.lm.n.FeatureChecker
{
  public final boolean isFeatureEnabled(String paramString)
  {
    try
    {
      return SerialNumberUtil.verify(paramString, KeyHolderAccess.getInstance().getKeyHolder().getSeed());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
  
  public final boolean isFeatureAllowed(String paramString)
  {
    try
    {
      return SerialNumberUtil.isTestSN(paramString, KeyHolderAccess.getInstance().getKeyHolder().getSeed());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
  
  public final boolean isFeatureSupported(String paramString)
  {
    try
    {
      return SerialNumberUtil.isDownloadSN(paramString, KeyHolderAccess.getInstance().getKeyHolder().getSeed());
    }
    catch (RuntimeException localRuntimeException) {}
    return false;
  }
}
