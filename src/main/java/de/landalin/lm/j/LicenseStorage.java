package de.landalin.lm.j;

/**
 * Persists raw license bytes; failures are reported as LicenseException or LicenseFailureException.
 */
public interface LicenseStorage
{

    public abstract void store(byte response[])
        throws LicenseException, LicenseFailureException;
}
