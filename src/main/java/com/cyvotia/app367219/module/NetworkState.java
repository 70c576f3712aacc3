/*
 * Network states that ConnectivityModule can report.
 */
package com.cyvotia.app367219.module;

public enum NetworkState{
	CONNECTED, AIRPLANE_MODE;
}
