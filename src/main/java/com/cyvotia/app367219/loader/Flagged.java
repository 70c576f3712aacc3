/*
 * Contract for results carrying an integer flag word that DataLoader sets and checks.
 */
package com.cyvotia.app367219.loader;

public interface Flagged {
	void setFlags(int flags);
	int getFlags();
}
