/*
 * Static pass-throughs to android.util.Base64 that all use the NO_WRAP flag, so encode and decode
 * agree on the format; decodeToString chains decode with a String constructor.
 */
package com.cyvotia.app367219.util;

/**
 * Base64 over android.util.Base64 without line wrapping, so each encoded value stays on one line
 * of the cache files.
 */
public final class Base64 {

	/**
	 * Encodes the bytes to a base64 string.
	 */
	public static final String encode(final byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Encodes the bytes to base64 bytes.
	 */
	public static final byte[] encodeToBytes(final byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes a base64 string to its bytes.
	 */
	public static final byte[] decode(final String data) {
		// android.util.Base64 throws IllegalArgumentException when the input is not valid base64.
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes a base64 string to the string it encodes.
	 */
	public static final String decodeToString(final String data) {
		// new String(bytes) decodes with the platform's default charset.
		return new String(decode(data));
	}
}
