/*
 * Lazily builds one TLS SSLSocketFactory; synchronized makes concurrent first calls create it only
 * once, and every later call gets the same instance.
 */
package com.pingan.driverway.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * https 连接用的 SSLSocketFactory: TLS, 系统默认的证书信任. 只建一次.
 */
public class SslContextProvider {
	private static SSLSocketFactory socketFactory;

	public static synchronized SSLSocketFactory getSocketFactory() {
		if (socketFactory == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers, trust managers and random source make init use the platform
				// defaults.
				context.init(null, null, null);
				socketFactory = context.getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("TLS not available", e);
			}
		}
		return socketFactory;
	}
}
