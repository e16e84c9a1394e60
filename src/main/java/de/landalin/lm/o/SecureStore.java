/*
 * Keeps string properties in a file whose whole content is an encrypted Properties text, using the
 * Cryptor from CryptorFactory for both decryption and encryption. The constructor loads and
 * decrypts any existing file. If the file is older than the given timestamp, it then drops every
 * entry except the first-start and last-start markers and rewrites the file. Each setProperty call
 * re-encrypts and rewrites the whole file at once, so after a write the file matches memory.
 */
package de.landalin.lm.o;

import de.landalin.lm.spi.security.CryptorFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class SecureStore
{

    public SecureStore(File f, long timestamp)
        throws IOException
    {
        properties = new Properties();
        file = f;
        if(file.exists())
        {
            byte data[] = de.landalin.lm.b.AbstractActivator.readAll(new FileInputStream(file));
            de.landalin.lm.spi.security.Cryptor c = CryptorFactory.getInstance().getCryptor();
            byte decData[] = c.decrypt(data);
            ByteArrayInputStream in = new ByteArrayInputStream(decData);
            properties.load(in);
        }
        // A missing file reports lastModified as 0, so any positive timestamp triggers a save that
        // creates the file even though nothing was loaded.
        if(file.lastModified() < timestamp)
        {
            for(Iterator it = properties.keySet().iterator(); it.hasNext();)
            {
                String key = (String)it.next();
                if(!key.equals("secureStore.firstStart") && !key.equals("secureStore.lastStart"))
                    it.remove();
            }

            save();
        }
    }

    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * This is the live key set of the backing Properties, so removing from it changes memory
     * without rewriting the file.
     */
    public Set getKeys()
    {
        return properties.keySet();
    }

    public Object setProperty(String key, String value)
    {
        Object oldValue = null;
        // A null value deletes the key and returns null, because Properties does not accept null
        // values.
        if(value == null)
            properties.remove(key);
        else
            oldValue = properties.setProperty(key, value);
        save();
        return oldValue;
    }

    private void save()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            properties.store(out, null);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                out.close();
            }
            catch(IOException ioe) { }
        }
        de.landalin.lm.spi.security.Cryptor c = CryptorFactory.getInstance().getCryptor();
        byte encData[] = c.encrypt(out.toByteArray());
        FileOutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream(file);
            fileOut.write(encData);
        }
        catch(FileNotFoundException e)
        {
            throw new RuntimeException(e);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            if(fileOut != null)
                try
                {
                    fileOut.close();
                }
                catch(IOException ioe) { }
        }
    }

    private File file;
    private Properties properties;
}
