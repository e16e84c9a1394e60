/*
 * Reports the current LicenseState and manages the listeners that are told when it changes.
 */
package de.landalin.lm.spi.license;

public interface LicenseStateServer
{

    public abstract void addLicenseStateListener(LicenseStateListener licensestatelistener);

    public abstract void removeLicenseStateListener(LicenseStateListener licensestatelistener);

    public abstract LicenseState getLicenseState();
}
