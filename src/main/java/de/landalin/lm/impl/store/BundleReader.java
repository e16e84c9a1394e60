/*
 * Derives a secret string from one resource and uses it to unlock a second, encrypted properties
 * resource, returning that resource's lucene.key entry. getLuceneKey reads fixed 128-byte blocks
 * from the first URL, Base64-encodes the last block read, and passes that text with the second
 * stream to AbstractActivator.loadEncryptedProperties. Failures while reading the first resource
 * are printed and swallowed. Failures on the second resource are rethrown unchecked through
 * sneakyThrow.
 */
package de.landalin.lm.impl.store;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

public class BundleReader
{

    public BundleReader()
    {
    }

    public static String getLuceneKey(URL uKey, URL buKey)
    {
        String key = null;
        String uniqueKey = null;
        if(uKey != null)
        {
            InputStream in = null;
            try
            {
                in = uKey.openStream();
                // One buffer is reused for all three reads, so each read overwrites the last and
                // only the final block's bytes are encoded.
                byte buffer[] = new byte[128];
                // the key is taken from the third 128-byte block of the stream
                in.readNBytes(buffer, 0, 128);
                in.readNBytes(buffer, 0, 128);
                in.readNBytes(buffer, 0, 128);
                uniqueKey = new String(Base64.encodeBase64(buffer));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(in != null)
                    try
                    {
                        in.close();
                    }
                    catch(IOException ioe) { }
            }
            if(uniqueKey != null && buKey != null)
            {
                try(InputStream bui = buKey.openStream())
                {
                    Properties p = de.landalin.lm.b.AbstractActivator.loadEncryptedProperties(bui, uniqueKey);
                    key = p.getProperty("lucene.key");
                }
                catch(Exception e)
                {
                    // Checked exceptions from opening or decrypting the second resource leave here
                    // unwrapped, although the method declares none.
                    throw BundleReader.<RuntimeException>sneakyThrow(e);
                }
            }
        }
        // If either URL is null, the first read fails, or the property is absent, the literal "0"
        // is returned instead of null.
        if(key != null)
            return key;
        else
            return "0";
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
        throws T
    {
        throw (T)t;
    }
}
