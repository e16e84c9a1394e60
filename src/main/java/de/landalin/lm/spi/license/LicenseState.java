/*
 * The states a license can be in, from invalid through deactivated.
 */
package de.landalin.lm.spi.license;

public enum LicenseState
{
	INVALID, REGISTERED, ACTIVATED, TEST, DEACTIVATED

}
