/*
 * Event with no fields of its own; the tests see it end failed runs.
 */
package de.landalin.lm.spi.license.event;

public class AbortEvent extends BaseLicenseEvent {
}
