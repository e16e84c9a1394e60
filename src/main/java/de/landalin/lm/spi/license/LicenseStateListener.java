/*
 * Callback that is given the new LicenseState when the state changes.
 */
package de.landalin.lm.spi.license;

public interface LicenseStateListener
{

    public abstract void stateChanged(LicenseState licensestate);
}
