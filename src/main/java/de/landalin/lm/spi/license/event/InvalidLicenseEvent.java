/*
 * Event with no fields; a corrupt license file produces it.
 */
package de.landalin.lm.spi.license.event;

public class InvalidLicenseEvent extends BaseLicenseEvent {
}
