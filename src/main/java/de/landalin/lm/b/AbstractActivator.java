/*
 * Turns a Base64 activation response into a stored license file, and supplies stream, file and
 * password-decryption helpers. applyResponse puts the decoded response into the given envelope and
 * serializes it with the cryptor. It then parses a signed copy of those bytes as properties,
 * compares serial numbers when the license demands it, writes the serialized bytes to bootstat.dat
 * and resets the license provider. readAll and readFile close the stream they read.
 */
package de.landalin.lm.b;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class AbstractActivator {
   
   protected final void applyResponse(final de.landalin.lm.spi.security.Cryptor cryptor, final byte[] response, final de.landalin.lm.spi.security.Envelope cryptorState) throws IOException {
      // The envelope's payload is replaced before serialize, so the bytes written to disk come
      // from this response and not from whatever payload the envelope held before.
      cryptorState.setPayload(Base64.decode(response));
      final byte[] props = cryptor.serialize(cryptorState);
      final Properties bsProps = parseProperties(props);
      final de.landalin.lm.o.SecureStore configuration = de.landalin.lm.o.SecureStoreProvider.getInstance().getSecureStore();
      final de.landalin.lm.spi.license.LicenseData license = de.landalin.lm.spi.license.LicenseDataProvider.getInstance().getLicenseData();
      final String suppressSerialsCheckString = license.getValue("license.needsSerialNumber");
      // A missing license.needsSerialNumber value defaults to true, so the check is skipped only
      // when parseBoolean yields false. That happens for "false", and equally for any other text
      // such as "yes".
      final boolean needsSerialNumber = ((suppressSerialsCheckString != null) ? Boolean.parseBoolean(suppressSerialsCheckString) : true);
      // The stored serial is the receiver of equals, so a missing license.serialNumber in the
      // secure store throws NullPointerException instead of the nomatch.serials error.
      if (needsSerialNumber && !configuration.getProperty("license.serialNumber").equals(bsProps.getProperty("license.serialNumber"))) {
         throw new RuntimeException("nomatch.serials");
      }
      
      final DirectoryLocator locator = de.landalin.lm.spi.directory.DirectoryLocatorProvider.getInstance().getDirectoryLocator();
      final File userDir = locator.getUserDirectory();
      final File allUserDir = locator.getAllUserDirectory();
      
      // The shared directory is tried first. A write failure there is swallowed and the per-user
      // directory is used instead, and a failure in that second write does propagate.
      boolean saveToCommon = true;
      if (allUserDir != null) {
         try {
            writeFile(new File(allUserDir, "bootstat.dat"), props);
            saveToCommon = false;
         } catch (final IOException e) {}
      }
      if (saveToCommon) {
         writeFile(new File(userDir,"bootstat.dat"), props);
      }
      // Reset runs only after a successful write, so a serial mismatch or failed write leaves the
      // provider untouched.
      de.landalin.lm.spi.license.LicenseDataProvider.getInstance().reset();
   }

   /**
    * Parse response-String into properties
    * 
    * @param b the properties encoded as bytes.
    */
   private static Properties parseProperties(byte[] b) {
      final de.landalin.lm.spi.security.Cryptor iCryptor = CryptorFactory.getInstance().getCryptor();
      b = iCryptor.sign(b);
      final ByteArrayInputStream bais = new ByteArrayInputStream(b);
      final Properties props = new Properties();
      try {
         props.load(bais);
      } catch (final IOException e) {
         throw new RuntimeException(e);
      }
      return props;
   }

   /**
    * Copies the stream in 4096-byte chunks until read returns -1. Closing it in finally means the
    * stream is closed even when a read fails.
    */
   public static byte[] readAll(final InputStream s) throws IOException {
      try {
         final ByteArrayOutputStream os = new ByteArrayOutputStream();
         final byte[] buf = new byte[4096];
         int transfered;
         while ((transfered = s.read(buf)) >= 0) {
            os.write(buf, 0, transfered);
         }
         os.close();
         return os.toByteArray();
      } finally {
         s.close();
      }
   }

   public static void writeFile(final File target, final byte[] toWrite) throws IOException {
      final FileOutputStream os = new FileOutputStream(target);
      try {
         os.write(toWrite);
      } finally {
         os.close();
      }
   }
   
   public static byte[] readFile(final File source) throws IOException {
      return readAll(new FileInputStream(source));
   }
   
   /**
    * Decrypt & load properties file
    * 
    * @param i a stream of the encrypted properties file.
    */
   public static Properties loadEncryptedProperties(final InputStream i,final String password) throws IOException {
   
      // The whole stream is read into memory first because doFinal needs the complete ciphertext
      // in one call.
      byte[] b;
      final ByteArrayOutputStream toSave = new ByteArrayOutputStream();
      final byte[] buf = new byte[4096];
      int transfered;
      while ((transfered = i.read(buf)) >= 0) {
         toSave.write(buf, 0, transfered);
      }
      toSave.close();
      b = toSave.toByteArray();
      b = decrypt(b,password);
      
      final Properties result = new Properties();
      result.load(new ByteArrayInputStream(b));
      return result;
   }
   
   private static byte[] decrypt(final byte[] s,String password) {
      Cipher ciph = null;
      byte[] decrypted=null;
      try {
         byte[] salt = new byte[20];
         // The key is derived from the password by the BC provider's PBE scheme, using the salt
         // array and an iteration count of 1. The encrypting side must use the same values, or
         // doFinal fails.
         SecretKeyFactory fact = SecretKeyFactory.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC");
         PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), salt, 1);
         ciph = Cipher.getInstance("PBEWITHSHA1AND128BITAES-CBC-BC", "BC");
         SecretKey sKey = fact.generateSecret(pbeSpec);
         ciph.init(Cipher.DECRYPT_MODE, sKey);
         decrypted = ciph.doFinal(s);
      } catch (final Exception e) {
         // Runtime exceptions pass through unchanged. Checked ones, such as a missing BC provider
         // or bad padding, are wrapped in a RuntimeException.
         if (RuntimeException.class.isAssignableFrom(e.getClass())) {
            throw (RuntimeException) e;
         }
         throw new RuntimeException(e);
      }
      return decrypted;
   }
}
