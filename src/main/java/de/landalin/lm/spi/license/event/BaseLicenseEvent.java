/*
 * Gives every license event a mutable flow-control value that starts at 2 until a subclass or
 * caller changes it.
 */
package de.landalin.lm.spi.license.event;

public abstract class BaseLicenseEvent implements LicenseEvent {

	private int flowControl = 2;

	public int getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(int flowControl) {
		this.flowControl = flowControl;
	}
}
