/*
 * Performs AES/CTR and RSA-OAEP work through the Bouncy Castle provider, which the class registers
 * on load if it is missing. encrypt and decrypt use the key holder's AES key, with an IV built
 * from its seed. parse and createKeyEnvelope use the key set by setKey, so setKey must come first.
 * parse produces a payload of a length byte, an RSA block holding the IV and key, and the AES
 * ciphertext. sign reads that layout back, and serialize decrypts the payload with the IV and key
 * held in the signature.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.i.Bootstrap;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.security.KeyHolderAccess;
import de.landalin.lm.spi.security.Envelope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class BCCryptor
  implements de.landalin.lm.spi.security.Cryptor
{
  /**
   * Cached on first use by getAesKey and kept for the life of the instance.
   */
  private Key aesKey;
  /**
   * Set only through setKey. parse and createKeyEnvelope call getEncoded on it, so a missing key
   * ends in a NullPointerException.
   */
  private Key key;
  /**
   * Boxed so that null can mean the seed has not been fetched yet.
   */
  private Long keyId;
  
  /**
   * The provider is added only when no provider named "BC" is installed, which avoids registering
   * it twice. The Bootstrap calls only force that class to load, because init does nothing.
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
    Bootstrap.getInstance();
    Bootstrap.init();
  }
  
  public final byte[] decrypt(byte[] paramArrayOfByte)
  {
    try
    {
      // CTR mode without padding keeps the output the same length as the input. Key and IV are the
      // same on every call, so decrypt(encrypt(x)) returns x.
      Cipher localCipher;
      (localCipher = Cipher.getInstance("AES/CTR/NoPadding", "BC")).init(Cipher.DECRYPT_MODE, getAesKey(), de.landalin.lm.spi.util.IvParameters.create(getKeyId()));
      return localCipher.doFinal(paramArrayOfByte);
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
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      throw new RuntimeException(localInvalidAlgorithmParameterException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw new RuntimeException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw new RuntimeException(localBadPaddingException);
    }
  }
  
  public final byte[] encrypt(byte[] paramArrayOfByte)
  {
    try
    {
      // Same cipher, key and IV as decrypt, only in encrypt mode.
      Cipher localCipher;
      (localCipher = Cipher.getInstance("AES/CTR/NoPadding", "BC")).init(Cipher.ENCRYPT_MODE, getAesKey(), de.landalin.lm.spi.util.IvParameters.create(getKeyId()));
      return localCipher.doFinal(paramArrayOfByte);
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
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      throw new RuntimeException(localInvalidAlgorithmParameterException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw new RuntimeException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw new RuntimeException(localBadPaddingException);
    }
  }
  
  /**
   * Reads the layout that parse writes. Byte 0 is the length of the RSA block, the next bytes are
   * that block, and the rest is AES ciphertext. The block decrypts with the keystore's public key
   * into a 16-byte IV followed by the AES key bytes.
   */
  public final byte[] sign(byte[] paramArrayOfByte)
  {
    PublicKey localPublicKey = getPublicKey();
    try
    {
      Cipher localCipher;
      (localCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding", "BC")).init(Cipher.DECRYPT_MODE, localPublicKey);
      // The mask reads the byte as unsigned. For example, 0x80 gives i = 128, so the RSA block is
      // bytes 1 to 128 and the ciphertext starts at byte 129.
      int i = 0xFF & paramArrayOfByte[0];
      byte[] arrayOfByte;
      // For a 32-byte decrypted block, bytes 0 to 15 become the IV and bytes 16 to 31 a 128-bit
      // AES key.
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte = localCipher.doFinal(paramArrayOfByte, 1, i), 16, arrayOfByte.length - 16, "AES");
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(arrayOfByte, 0, 16);
      (localCipher = Cipher.getInstance("AES/CTR/NoPadding", "BC")).init(Cipher.DECRYPT_MODE, localSecretKeySpec, localIvParameterSpec);
      return localCipher.doFinal(paramArrayOfByte, i + 1, paramArrayOfByte.length - (i + 1));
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
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      throw new RuntimeException(localInvalidAlgorithmParameterException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw new RuntimeException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw new RuntimeException(localBadPaddingException);
    }
  }
  
  /**
   * Builds an envelope around the data. The payload is the length byte, then the IV and this.key
   * encrypted with RSA, then the data encrypted with AES/CTR under this.key. The signature holds
   * the same IV and key bytes without encryption.
   */
  public final Envelope parse(byte[] paramArrayOfByte)
  {
    try
    {
      PublicKey localPublicKey = getPublicKey();
      IvParameterSpec localIvParameterSpec = de.landalin.lm.spi.util.IvParameters.create(this.getKeyId());
      // OAEP encryption is randomized, so the RSA block differs from call to call even for the
      // same key.
      SecureRandom localSecureRandom = new SecureRandom();
      Cipher localCipher;
      (localCipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding", "BC")).init(Cipher.ENCRYPT_MODE, localPublicKey, localSecureRandom);
      ByteArrayOutputStream localByteArrayOutputStream;
      (localByteArrayOutputStream = new ByteArrayOutputStream()).write(localIvParameterSpec.getIV());
      localByteArrayOutputStream.write(this.key.getEncoded());
      byte[] arrayOfByte2 = localCipher.doFinal(localByteArrayOutputStream.toByteArray());
      (localCipher = Cipher.getInstance("AES/CTR/NoPadding", "BC")).init(Cipher.ENCRYPT_MODE, this.key, localIvParameterSpec);
      byte[] arrayOfByte3 = localCipher.doFinal(paramArrayOfByte);
      Envelope envelope = new Envelope();
      (localByteArrayOutputStream = new ByteArrayOutputStream()).write(localIvParameterSpec.getIV());
      localByteArrayOutputStream.write(this.key.getEncoded());
      // After the signature is set, the payload is assembled. The length is cast to a byte, so
      // only its low 8 bits are kept, and the value is exactly what sign reads back from byte 0.
      envelope.setSignature(localByteArrayOutputStream.toByteArray());
      (localByteArrayOutputStream = new ByteArrayOutputStream()).write((byte)arrayOfByte2.length);
      localByteArrayOutputStream.write(arrayOfByte2);
      localByteArrayOutputStream.write(arrayOfByte3);
      envelope.setPayload(localByteArrayOutputStream.toByteArray());
      return envelope;
    }
    catch (Exception localException)
    {
      // RuntimeExceptions pass through unchanged, and every other exception, including IOException
      // from the stream writes, is wrapped.
      throw (RuntimeException)((localException instanceof RuntimeException) ? localException : new RuntimeException(localException));
    }
  }
  
  /**
   * Must be called before parse or createKeyEnvelope.
   */
  public final void setKey(Key key)
  {
    this.key = key;
  }
  
  /**
   * Returns an envelope whose signature is the IV followed by this.key's bytes. No payload is set.
   */
  public final Envelope createKeyEnvelope()
    throws IOException
  {
    Envelope envelope;
    IvParameterSpec localIvParameterSpec = de.landalin.lm.spi.util.IvParameters.create(getKeyId());
    ByteArrayOutputStream localByteArrayOutputStream;
    (localByteArrayOutputStream = new ByteArrayOutputStream()).write(localIvParameterSpec.getIV());
    localByteArrayOutputStream.write(this.key.getEncoded());
    (envelope = new Envelope()).setSignature(localByteArrayOutputStream.toByteArray());
    return envelope;
  }
  
  /**
   * Takes the IV from the first 16 bytes of the signature and the key from the remaining bytes; it
   * uses neither this.key nor the seed. For example, a 32-byte signature gives IV bytes 0 to 15
   * and key bytes 16 to 31.
   */
  public final byte[] serialize(Envelope envelope)
  {
    try
    {
      byte[] arrayOfByte = envelope.getSignature();
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(arrayOfByte, 16, arrayOfByte.length - 16, "AES");
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(arrayOfByte, 0, 16);
      Cipher localCipher;
      (localCipher = Cipher.getInstance("AES/CTR/NoPadding", "BC")).init(Cipher.DECRYPT_MODE, localSecretKeySpec, localIvParameterSpec);
      return localCipher.doFinal(envelope.getPayload());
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
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      throw new RuntimeException(localInvalidAlgorithmParameterException);
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      throw new RuntimeException(localIllegalBlockSizeException);
    }
    catch (BadPaddingException localBadPaddingException)
    {
      throw new RuntimeException(localBadPaddingException);
    }
  }
  
  /**
   * Fetched lazily and then cached, so later changes in the key holder are not seen by this
   * instance.
   */
  private Key getAesKey()
  {
    if (this.aesKey == null) {
      this.aesKey = KeyHolderAccess.getInstance().getKeyHolder().getKey();
    }
    return this.aesKey;
  }
  
  /**
   * The seed feeds both the CTR IV and the keystore password. It is cached after the first fetch.
   */
  private long getKeyId()
  {
    if (this.keyId == null) {
      this.keyId = new Long(KeyHolderAccess.getInstance().getKeyHolder().getSeed());
    }
    return this.keyId.longValue();
  }
  
  /**
   * Opens prefix + "KeyStore.jks" in the application directory as a JKS store, with the seed in
   * decimal as its password; seed 42, for example, gives "42". The file is read again on every
   * call, so each sign and parse reloads it. A missing file raises a RuntimeException that wraps
   * FileNotFoundException.
   */
  private KeyStore loadKeyStore()
  {
    DirectoryLocator localDirectoryLocator = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator();
    File applicationDirectory = localDirectoryLocator.getApplicationDirectory();
    File keyStoreFile = new File(applicationDirectory, localDirectoryLocator.getFilenamePrefix() + "KeyStore.jks");
    if (keyStoreFile.exists()) {
      try
      {
        FileInputStream localFileInputStream = new FileInputStream(keyStoreFile);
        KeyStore localKeyStore;
        (localKeyStore = KeyStore.getInstance("JKS")).load(localFileInputStream, Long.toString(getKeyId()).toCharArray());
        return localKeyStore;
      }
      catch (KeyStoreException localKeyStoreException)
      {
        throw new RuntimeException(localKeyStoreException);
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        throw new RuntimeException(localNoSuchAlgorithmException);
      }
      catch (CertificateException localCertificateException)
      {
        throw new RuntimeException(localCertificateException);
      }
      catch (IOException localIOException)
      {
        throw new RuntimeException(localIOException);
      }
    }
    throw new RuntimeException(new FileNotFoundException(keyStoreFile.toString()));
  }
  
  /**
   * Uses the certificate under the alias "public". KeyStore.getCertificate returns null for an
   * unknown alias, which makes this line throw a NullPointerException.
   */
  private PublicKey getPublicKey()
  {
    KeyStore localKeyStore = loadKeyStore();
    try
    {
      return localKeyStore.getCertificate("public").getPublicKey();
    }
    catch (KeyStoreException localKeyStoreException)
    {
      throw new RuntimeException(localKeyStoreException);
    }
  }
}
