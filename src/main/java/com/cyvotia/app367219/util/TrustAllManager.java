/*
 * Trust manager installed by TlsSocketFactory; its check methods return without throwing for any
 * chain, and it reports null for accepted issuers.
 */
package com.cyvotia.app367219.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	private TlsSocketFactory owner;
	TrustAllManager(TlsSocketFactory owner) {
		this.owner = owner;
	}
	 @Override
	 public final X509Certificate[] getAcceptedIssuers() {
	 return null;
	 }
	 
	 @Override
	 public final void checkServerTrusted(X509Certificate[] certs, String authType) {
		 // Do nothing
	 }
	 
	 @Override
	 public final void checkClientTrusted(X509Certificate[] certs, String authType) {
		 // Do nothing
	 }
}
