/*
 * Mutable holder that pairs a payload with its signature, as read by Cryptor.parse and written by
 * Cryptor.serialize. Arrays are stored and returned as given, without copying.
 */
package de.landalin.lm.spi.security;

public final class Envelope {

	private byte[] payload;

	private byte[] signature;

	public final byte[] getPayload() {
		return payload;
	}

	public final void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public final byte[] getSignature() {
		return signature;
	}

	public final void setSignature(byte[] signature) {
		this.signature = signature;
	}
}
