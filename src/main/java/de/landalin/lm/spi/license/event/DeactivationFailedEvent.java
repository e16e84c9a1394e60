/*
 * Carries the details of a failed deactivation: a message fixed at construction, plus an
 * activation request and a product set afterwards. Its flow control is raised from the base
 * default of 2 to 3.
 */
package de.landalin.lm.spi.license.event;

public class DeactivationFailedEvent extends BaseLicenseEvent implements
		ActivationMailData {

	private String activationRequest;

	private String message;
	
	private String product;
	
	public DeactivationFailedEvent(String msg){
		message = msg;
		setFlowControl(3);
	}
	
	public String getMessage() {
		return message;
	}

	public String getActivationRequest() {
		return this.activationRequest;
	}

	public void setActivationRequest(String activationRequest) {
		this.activationRequest = activationRequest;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
