/*
 * Reports an active test license. The end of the test period is fixed at construction, and the
 * constructor presets flow 1. The product serial number stays null until it is set.
 */
package de.landalin.lm.spi.license.event;

import java.util.Date;

public class TestLicenseActiveEvent extends BaseLicenseEvent {

	private Date testPeriodEnd;

	private String productSN;

	public TestLicenseActiveEvent(Date testPeriodEnd) {
		this.testPeriodEnd = testPeriodEnd;
		setFlowControl(1);
	}

	public Date getTestPeriodEnd() {
		return testPeriodEnd;
	}

	public String getProductSN() {
		return productSN;
	}

	public void setProductSN(String productSN) {
		this.productSN = productSN;
	}
}
