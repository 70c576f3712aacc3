/*
 * Joins the non-empty parts of an Android Address into one space-separated line: feature name,
 * every address line, locality, admin area and country, in that order. Parts that are blank or the
 * text "null" are skipped, and the trailing space is trimmed.
 */
package com.cyvotia.app367219.util;

import android.location.Address;

/**
 * Used to format an address for display in user-interface.
 *
 */
public final class AddressFormatter {

	/**
	 * Format's an address into a single line.
	 * 
	 * @param address the address to format.
	 * @return the formatted address.
	 */
	public static final String format(Address address) {
		StringBuilder ret = new StringBuilder();
			
		if(!StringUtils.isBlankOrNull(address.getFeatureName())) {
			ret.append(address.getFeatureName());
			ret.append(" ");
		}

		// The upper bound is inclusive; an address with no lines reports -1, so the loop runs zero
		// times.
		for(int i = 0; i <= address.getMaxAddressLineIndex(); i++ ) {
			if(!StringUtils.isBlankOrNull(address.getAddressLine(i))) {
				ret.append(address.getAddressLine(i));
				ret.append(" ");
			}
		}
		
		if(!StringUtils.isBlankOrNull(address.getLocality())) {
			ret.append(address.getLocality());
			ret.append(" ");	
		}
		
		if(!StringUtils.isBlankOrNull(address.getAdminArea())) {
			ret.append(address.getAdminArea());
			ret.append(" ");
		}

		if(!StringUtils.isBlankOrNull(address.getCountryName())) {
			ret.append(address.getCountryName());
			ret.append(" ");
		}
			
		return ret.toString().trim();

	}
	
}
