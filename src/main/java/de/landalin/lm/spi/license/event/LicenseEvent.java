package de.landalin.lm.spi.license.event;

// Flow control values: 1 = ok, 2 = abort, 3 = check again, 4 = request serial number
public interface LicenseEvent {

	int getFlowControl();

	/**
	 * This is the listener's answer; the processor acts on the value left here.
	 */
	void setFlowControl(int flowControl);
}
