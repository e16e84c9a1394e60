package de.landalin.lm.j;

import de.landalin.lm.spi.userData.UserData;

/**
 * Stores user data, either with or without a UserData object.
 */
public interface UserDataService
{

    public abstract void store(UserData userdata, String s, boolean flag, String s2, String s3)
        throws LicenseException, LicenseFailureException;

    public abstract void store(String s, boolean flag, String s2, String s3)
        throws LicenseConnectionException;
}
