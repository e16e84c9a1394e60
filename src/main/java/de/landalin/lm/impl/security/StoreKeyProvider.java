/*
 * Supplies the key holder's seed and AES key. The seed comes from the service context entry
 * "lucene.key", then from the system property of the same name, with "0" when neither is set. The
 * key is a 128-bit AES key kept wrapped in prefix + "StoreKey.bin" in the user directory. The
 * first call without that file creates and writes it, and later calls unwrap it with a
 * password-based key derived from the seed. Both values are cached, so a key file only unwraps
 * with the seed that created it.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.security.KeyHolder;
import de.landalin.lm.spi.util.ServiceLocator;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class StoreKeyProvider
  implements KeyHolder
{
  /**
   * Null until getKey loads or creates the key, after which it is reused.
   */
  private Key storeKey = null;
  /**
   * Null until getSeed resolves it.
   */
  private Long keyId;
  
  /**
   * Registers the Bouncy Castle provider only when none named "BC" is installed, because every
   * cipher below is requested from "BC".
   */
  static
  {
    int i = 0;
    Provider[] arrayOfProvider;
    for (int j = 0; j < (arrayOfProvider = Security.getProviders()).length; j++) {
      if (arrayOfProvider[j].getName().equals("BC"))
      {
        i = 1;
        break;
      }
    }
    if (i == 0) {
      Security.addProvider(new BouncyCastleProvider());
    }
  }
  
  public final long getSeed()
  {
    if (this.keyId == null)
    {
      // The entry is cast to Long, so a value of any other type throws ClassCastException.
      this.keyId = ((Long)ServiceLocator.getInstance().getServiceContext().get("lucene.key"));
      if (this.keyId == null) {
        // A property that is not a decimal number makes Long.valueOf throw NumberFormatException.
        this.keyId = Long.valueOf(System.getProperty("lucene.key", "0"));
      }
    }
    return this.keyId.longValue();
  }
  
  public final Key getKey()
  {
    if (this.storeKey == null)
    {
      DirectoryLocator localDirectoryLocator;
      File userDirectory = (localDirectoryLocator = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator()).getUserDirectory();
      File storeKeyFile;
      // Whether the file exists decides between loading and creating. The choice happens once,
      // because the result is cached.
      if ((storeKeyFile = new File(userDirectory, localDirectoryLocator.getFilenamePrefix() + "StoreKey.bin")).exists()) {
        this.storeKey = loadStoreKey(storeKeyFile);
      } else {
        this.storeKey = createStoreKey(storeKeyFile);
      }
    }
    return this.storeKey;
  }
  
  /**
   * Generates a fresh key, wraps it under the seed-derived PBE key, writes the wrapped bytes and
   * returns the unwrapped key. If the write fails, the RuntimeException propagates before getKey
   * caches anything.
   */
  private Key createStoreKey(File paramFile)
  {
    try
    {
      char[] arrayOfChar = Long.toString(getSeed()).toCharArray();
      byte[] arrayOfByte = new byte[20];
      SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC");
      // loadStoreKey builds the password, salt array and iteration count (1) in the same way, so
      // both derive the same wrapping key.
      PBEKeySpec localPBEKeySpec = new PBEKeySpec(arrayOfChar, arrayOfByte, 1);
      Cipher localCipher;
      (localCipher = Cipher.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC")).init(Cipher.WRAP_MODE, localSecretKeyFactory.generateSecret(localPBEKeySpec));
      Key localKey = generateKey();
      de.landalin.lm.b.AbstractActivator.writeFile(paramFile, localCipher.wrap(localKey));
      return localKey;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw new RuntimeException(localNoSuchAlgorithmException);
    }
    catch (NoSuchProviderException localNoSuchProviderException)
    {
      throw new RuntimeException(localNoSuchProviderException);
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      throw new RuntimeException(localNoSuchPaddingException);
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      throw new RuntimeException(localInvalidKeyException);
    }
    catch (InvalidKeySpecException localInvalidKeySpecException)
    {
      throw new RuntimeException(localInvalidKeySpecException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw new RuntimeException(localIllegalBlockSizeException);
    }
    catch (IOException localIOException)
    {
      throw new RuntimeException(localIOException);
    }
  }
  
  /**
   * Reads the wrapped bytes and unwraps them with the PBE key derived from the current seed. A
   * different seed than at creation makes the unwrap fail, and the failure surfaces as a
   * RuntimeException.
   */
  private Key loadStoreKey(File paramFile)
  {
    try
    {
      byte[] arrayOfByte = de.landalin.lm.b.AbstractActivator.readFile(paramFile);
      char[] arrayOfChar = Long.toString(getSeed()).toCharArray();
      byte[] arrayOfByte2 = new byte[20];
      SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC");
      PBEKeySpec localPBEKeySpec = new PBEKeySpec(arrayOfChar, arrayOfByte2, 1);
      Cipher localCipher;
      (localCipher = Cipher.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC")).init(Cipher.UNWRAP_MODE, localSecretKeyFactory.generateSecret(localPBEKeySpec));
      return localCipher.unwrap(arrayOfByte, "PBEWITHSHA1AND128BITAES-CBC-BC", Cipher.SECRET_KEY);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw new RuntimeException(localNoSuchAlgorithmException);
    }
    catch (NoSuchProviderException localNoSuchProviderException)
    {
      throw new RuntimeException(localNoSuchProviderException);
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      throw new RuntimeException(localNoSuchPaddingException);
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      throw new RuntimeException(localInvalidKeyException);
    }
    catch (InvalidKeySpecException localInvalidKeySpecException)
    {
      throw new RuntimeException(localInvalidKeySpecException);
    }
    catch (IOException localIOException)
    {
      throw new RuntimeException(localIOException);
    }
  }
  
  /**
   * Each call produces a new random 128-bit AES key from the "BC" provider.
   */
  private static Key generateKey()
  {
    try
    {
      KeyGenerator localKeyGenerator;
      (localKeyGenerator = KeyGenerator.getInstance("AES", "BC")).init(128, new SecureRandom());
      return localKeyGenerator.generateKey();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw new RuntimeException(localNoSuchAlgorithmException);
    }
    catch (NoSuchProviderException localNoSuchProviderException)
    {
      throw new RuntimeException(localNoSuchProviderException);
    }
  }
}
