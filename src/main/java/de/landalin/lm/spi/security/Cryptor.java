/*
 * Declares encryption, decryption and signing of bytes, and conversion between bytes and an
 * Envelope.
 */
package de.landalin.lm.spi.security;

public interface Cryptor {

	byte[] encrypt(byte[] data);	
	byte[] decrypt(byte[] data);
	byte[] sign(byte[] data);
	Envelope parse(byte[] data);
	byte[] serialize(Envelope data);
}
