/*
 * Event type that adds no fields to its base class.
 */
package de.landalin.lm.spi.license.event;

public class InvalidLockEvent extends BaseLicenseEvent {
}
