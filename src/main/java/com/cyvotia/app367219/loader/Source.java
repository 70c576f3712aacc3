/*
 * Supplies the URL that DataLoader downloads from.
 */
package com.cyvotia.app367219.loader;

public interface Source {
	String getUrl();
}
