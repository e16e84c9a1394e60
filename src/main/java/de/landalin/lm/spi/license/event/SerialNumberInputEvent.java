/*
 * Carries the serial number a listener supplies, as LicenseExample does.
 */
package de.landalin.lm.spi.license.event;

public class SerialNumberInputEvent extends BaseLicenseEvent {

	private String serialNumber;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
