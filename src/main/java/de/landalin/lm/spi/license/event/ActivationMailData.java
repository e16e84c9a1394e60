/*
 * Read-only view of an activation request string and its product.
 */
package de.landalin.lm.spi.license.event;

public interface ActivationMailData {

	String getActivationRequest();

	String getProduct();
}
