/*
 * Extends the Apache HTTP SSLSocketFactory but makes its sockets from its own TLS SSLContext,
 * whose only trust manager is a TrustAllManager and which has no key managers. The truststore goes
 * only to the base constructor; sockets come from sslContext, and the hostname verifier comes from
 * the base class.
 */
package com.cyvotia.app367219.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
	private SSLContext sslContext = null;
	public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// As in the base factory: finish the handshake, then check the certificate names the host.
		sslSocket.startHandshake();
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket; no handshake or hostname check is done here.
		return sslContext.getSocketFactory().createSocket();
	}
}
