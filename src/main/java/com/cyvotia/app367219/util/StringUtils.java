/*
 * Tests whether strings are null, whitespace-only, or the word null.
 */
package com.cyvotia.app367219.util;

/**
 * String helper utilities.
 * 
 */
public final class StringUtils {

	/**
	 * Determines is a given string is considered to be blank.
	 * 
	 * @param str the string to check.
	 * @return true if string is blank otherwise false.
	 */
	public static final boolean isBlank(final String str) {
		return str == null || str.trim().length() == 0;
	}
	
	/**
	 * Determines is a given string is considered to be blank or null.
	 * 
	 * @param str the string to check.
	 * @return true if string is blank or null otherwise false.
	 */
	public static final boolean isBlankOrNull(final String str) {
		// Also treats the text "null" in any case and with surrounding whitespace as blank, so "
		// NULL " returns true; a real null is already caught by isBlank.
		return isBlank(str)?true:str.trim().equalsIgnoreCase("null");
	}
	
}
