/*
 * Computes a 32-character lowercase hex MD5 of a string, using one MessageDigest shared by all
 * calls.
 */
package com.cyvotia.app367219.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app367219.error.ErrorReporter;

/**
 * An MD5 computation routine.
 * 
 */
public final class Md5Digest {

    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
        }
    }

	/**
	 * Computes the MD5 of the given string.
	 * 
	 * @param text the cleartext to transform.
	 * @return the 32 charecter digest.
	 */
	public static String md5(final String text) {
        String ret;

		try {
			// Retries the lookup if the static block failed; if it fails again, the input text
			// itself is returned.
			if (digest == null) {
                digest = MessageDigest.getInstance("MD5");
            }

			byte[] digestBytes = digest.digest(text.getBytes());
			// Signum 1 reads the bytes as a positive number, and toString(16) drops leading zeros,
			// so a digest whose first byte is 0x0a yields 31 characters and gets one "0"
			// prepended.
			BigInteger digestInteger = new BigInteger(1, digestBytes);

			String result = digestInteger.toString(16);
			while (result.length() < 32) {
				result = "0" + result;
			}

			ret = result;
		}
		catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
            ret = text;
		}
		
		return ret;
	}

}
