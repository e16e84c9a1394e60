/*
 * Gives string key-value access to license content, plus a check of whether that content is valid.
 */
package de.landalin.lm.spi.license;

import java.util.Set;

public interface LicenseData
{

    public abstract String getValue(String key);

    public abstract String setValue(String key, String defaultValue);

    public abstract Set getKeys();

    public abstract boolean isValid();
}
