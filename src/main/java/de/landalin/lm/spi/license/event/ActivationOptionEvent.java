/*
 * Carries the choice offered before activation: whether skipping is allowed and how many days are
 * left, both fixed at construction. A listener records its answer in skip and onlineActivation,
 * and onlineActivation starts as true. isSkip reports a skip only when it was both requested and
 * allowed, so setSkip(true) with canSkip false still gives false.
 */
package de.landalin.lm.spi.license.event;

public class ActivationOptionEvent extends BaseLicenseEvent {

	private boolean canSkip;

	private Integer daysLeft;

	private boolean skip;

	private boolean onlineActivation = true;

	public ActivationOptionEvent(boolean canSkip, Integer daysLeft) {
		this.canSkip = canSkip;
		this.daysLeft = daysLeft;
	}

	public boolean isCanSkip() {
		return canSkip;
	}

	public Integer getDaysLeft() {
		return daysLeft;
	}

	public boolean isSkip() {
		return skip && canSkip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public boolean isOnlineActivation() {
		return onlineActivation;
	}

	public void setOnlineActivation(boolean onlineActivation) {
		this.onlineActivation = onlineActivation;
	}
}
