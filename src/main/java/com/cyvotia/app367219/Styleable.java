/*
 * Exposes a single-entry int array as a public static constant.
 */
package com.cyvotia.app367219;

public final class Styleable {

	public static final int[] ATTRS = new int[] {
		0x7F010000 
	};
}
