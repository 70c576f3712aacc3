/*
 * Holds two mutable public ints, both zero until assigned.
 */
package com.cyvotia.app367219.util;

/**
 * Represents a simple pair of two integers.
 * 
 */
public final class IntPair {
	public int first;
	public int second;
}
