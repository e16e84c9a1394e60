/*
 * Event whose constructor presets its flow control to 1.
 */
package de.landalin.lm.spi.license.event;

public class DeactivationInfoEvent extends BaseLicenseEvent {

	public DeactivationInfoEvent() {
		setFlowControl(1);
	}
}
