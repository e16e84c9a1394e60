/*
 * Runs license processing for a use-case code and keeps a set of registered license listeners.
 */
package de.landalin.lm.spi.license;

public interface LicenseProcessor
{

    public abstract void addLicenseListener(LicenseListener licenselistener);

    public abstract void removeLicenseListener(LicenseListener licenselistener);

    /**
     * The argument is one of the USE_CASE constants below: 1 for validation, 2 for activation, 3
     * for deactivation.
     */
    public abstract void processLicense(int i);

    public static final int USE_CASE_LICENSE_VALIDATION = 1;
    public static final int USE_CASE_ACTIVATION = 2;
    public static final int USE_CASE_DEACTIVATION = 3;
}
