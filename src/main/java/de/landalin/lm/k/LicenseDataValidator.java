/*
 * Callback that decides whether a given LicenseData is acceptable.
 */
package de.landalin.lm.k;

import de.landalin.lm.spi.license.LicenseData;

public interface LicenseDataValidator
{

    public abstract boolean validate(LicenseData licensedata);
}
