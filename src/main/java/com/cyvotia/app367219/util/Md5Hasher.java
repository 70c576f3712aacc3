/*
 * Hex-encodes an MD5 of the string's default-charset bytes, using a new MessageDigest on each call
 * and returning an empty string if MD5 is unavailable.
 */
package com.cyvotia.app367219.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app367219.error.ErrorReporter;

/**
 * MD5 Hashing tool
 * 
 */
public final class Md5Hasher {
    
    /**
     * Retrieves the MD5 hash as a hexadecimal.
     * @param str the string to hash.
     * @return the hex value.
     * @see java.security.MessageDigest;
     */
    public final static String md5Hex(final String str) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] hash = md.digest();
            StringBuilder sb = new StringBuilder();
            
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 gives "ff" rather than
                // "ffffffff"; a single-digit value such as 0x0a gives "a" and gets a leading zero.
                String hs = Integer.toHexString(0xff & hash[i]);
                if (hs.length() == 1) {
                    sb.append("0");
                }
                sb.append(hs);
            }
            
            result = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
            result = "";
        }
        
        return result;
    }    

}
