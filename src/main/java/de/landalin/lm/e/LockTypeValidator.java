/*
 * Checks that a license bound to network adapters matches this machine. validate reads the
 * license's lock type and passes at once when it contains NONE. Otherwise it builds a local lock
 * string of bracketed MAC entries such as "[MAC:aa-bb][MAC:cc-dd]", seeds license.lockData in the
 * secure store with it when that property is empty, and compares the MAC entries of the license's
 * own lockData with the local ones.
 */
package de.landalin.lm.e;

import de.landalin.lm.o.SecureStoreProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LockTypeValidator
  implements de.landalin.lm.k.LicenseDataValidator
{
  /**
   * Returns the concatenated local MAC entries, or null when the lock type names no MAC or no
   * addresses were found; it never returns an empty string.
   */
  private String buildLockData(de.landalin.lm.spi.license.LicenseData paramA)
  {
    String str1 = paramA.setValue("license.lockType", "NONE");
    StringBuffer localStringBuffer = new StringBuffer();
    String str2;
    // Because of short-circuit evaluation, buildMacString runs only when the lock type mentions
    // MAC.
    if ((str1.indexOf("MAC") != -1) && ((str2 = buildMacString()) != null)) {
      localStringBuffer.append(str2);
    }
    if (localStringBuffer.length() > 0) {
      return localStringBuffer.toString();
    }
    return null;
  }
  
  public final boolean validate(de.landalin.lm.spi.license.LicenseData paramA)
  {
    String str1;
    // This is a substring test, so a lock type such as "MAC,NONE" also passes without any check.
    if ((str1 = paramA.setValue("license.lockType", "NONE")).indexOf("NONE") != -1) {
      return true;
    }
    String str2 = buildLockData(paramA);
    de.landalin.lm.o.SecureStore localA;
    String str3;
    // The store is only written when it has no lockData yet. Any failure while writing is
    // swallowed, so a store error never makes validation fail.
    if (((str3 = (localA = SecureStoreProvider.getInstance().getSecureStore()).getProperty("license.lockData")) == null) || (str3.length() == 0)) {
      try
      {
        localA.setProperty("license.lockData", buildLockData(paramA));
      }
      catch (Throwable localThrowable) {}
    }
    String str4 = paramA.getValue("license.lockData");
    if (str1.indexOf("MAC") != -1)
    {
      // Example: "[MAC:aa-bb][MAC:cc-dd]" yields ["aa-bb", "cc-dd"]; a null lock string yields an
      // empty list.
      List localList1 = extractEntries("MAC", str2);
      List localList2;
      int n;
      // valid when any licensed MAC matches a local one; missing data on either side passes
      if ((!(localList2 = extractEntries("MAC", str4)).isEmpty()) && (!localList1.isEmpty()))
      {
        n = 0;
        Iterator localIterator1 = localList2.iterator();
        // The inner do-while walks the local list. When it runs out, continue l1 moves on to the
        // next licensed entry; an equal pair sets n to 1 and ends the search. The comparison is
        // case-sensitive, and local entries are lowercased.
        l1:
        while (localIterator1.hasNext())
        {
          String localString = (String)localIterator1.next();
          Iterator localIterator2 = localList1.iterator();
          do
          {
            if (!localIterator2.hasNext()) {
              continue l1;
            }
          } while (!localString.equals((String)localIterator2.next()));
          n = 1;
          break;
        }
      }
      else
      {
        n = 1;
      }
      if (n == 0) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Builds one "[MAC:addr]" entry per local address and returns null when none are available.
   */
  private String buildMacString()
  {
    // Creating the unused instance runs MacAddresses' static setup of the native library folder
    // before the addresses are read.
    new MacAddresses();
    String[] arrayOfString;
    if (((arrayOfString = MacAddresses.getMacAddresses()) != null) && (arrayOfString.length > 0))
    {
      StringBuffer localStringBuffer1 = new StringBuffer();
      for (int i = 0; i < arrayOfString.length; i++)
      {
        String str = arrayOfString[i].toLowerCase();
        StringBuffer localStringBuffer2;
        (localStringBuffer2 = new StringBuffer()).append('[').append("MAC").append(':').append(str).append(']');
        localStringBuffer1.append(localStringBuffer2.toString());
      }
      return localStringBuffer1.toString();
    }
    return null;
  }
  
  /**
   * Collects the text of every "[tag:value]" entry whose tag is paramString1. Null input gives an
   * empty list.
   */
  private static List extractEntries(String paramString1, String paramString2)
  {
    ArrayList localArrayList = new ArrayList();
    if (paramString2 != null)
    {
      int i = 0;
      // Trace for tag MAC on "[MAC:ab][X:1]": '[' is found at 0, so i becomes 1 and "MAC" matches.
      // i then skips the tag and the one separator character to 5, and the value is substring(5,
      // 7) = "ab". The next '[' is at 8, and "X:1]" does not match.
      while ((i < paramString2.length()) && ((i = paramString2.indexOf('[', i)) != -1))
      {
        i++;
        if (paramString2.substring(i).startsWith(paramString1))
        {
          i += paramString1.length() + 1;
          // If no ']' follows, indexOf returns -1 and substring throws
          // StringIndexOutOfBoundsException.
          localArrayList.add(paramString2.substring(i, paramString2.indexOf(']', i)));
        }
      }
      return localArrayList;
    }
    return localArrayList;
  }
}
