/*
 * Reports a refused serial number together with a Reject reason, testSN or onlineSN. Both values
 * stay null until a setter fills them.
 */
package de.landalin.lm.spi.license.event;

public class InvalidSerialNumberEvent extends BaseLicenseEvent {

	public enum Reject { testSN, onlineSN }

	private String serialNumber;

	private Reject rejected;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Reject getRejected() {
		return rejected;
	}

	public void setRejected(Reject rejected) {
		this.rejected = rejected;
	}
}
