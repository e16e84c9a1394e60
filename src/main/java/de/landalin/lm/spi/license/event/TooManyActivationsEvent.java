/*
 * License event that holds only a message, with flow control set to 3 in its constructor instead
 * of the default 2.
 */
package de.landalin.lm.spi.license.event;

public class TooManyActivationsEvent extends BaseLicenseEvent {

	private String message;
	
	public TooManyActivationsEvent(String msg){
		message = msg;
		setFlowControl(3);
	}
	
	public String getMessage() {
		return message;
	}

}
