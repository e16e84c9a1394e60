/*
 * Event whose constructor presets its flow control to 1.
 */
package de.landalin.lm.spi.license.event;

public class ActivationInfoEvent extends BaseLicenseEvent {

	public ActivationInfoEvent() {
		setFlowControl(1);
	}
}
