/*
 * Event with no fields; answering it with flow 3 repeats the lookup.
 */
package de.landalin.lm.spi.license.event;

public class NoLicenseFileEvent extends BaseLicenseEvent {
}
